// Stand-in for the host framework: the context of a link, reached by the calls that go up it.
package swim.system;

public interface LinkContext {

  LinkBinding linkWrapper();

  void pushUp(Push<?> push);

  default void traceUp(Object message) {
  }

  default void debugUp(Object message) {
  }

  default void infoUp(Object message) {
  }

  default void warnUp(Object message) {
  }

  default void errorUp(Object message) {
  }

}
