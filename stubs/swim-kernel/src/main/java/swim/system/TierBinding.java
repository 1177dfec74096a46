// Stand-in for the host framework: the lifecycle calls that a tier's holder makes on it.
package swim.system;

public interface TierBinding extends CellContext {

  default void willLoad() {
  }

  default void didOpen() {
  }

  default void didClose() {
  }

  default void didFail(Throwable error) {
  }

}
