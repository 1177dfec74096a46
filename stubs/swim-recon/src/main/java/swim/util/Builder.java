// Stand-in for the host framework: collects inputs and binds them into a result.
package swim.util;

public interface Builder<I, T> {

  boolean add(I input);

  T bind();

}
