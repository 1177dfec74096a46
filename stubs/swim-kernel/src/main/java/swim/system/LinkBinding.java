// Stand-in for the host framework: the binding of a link, reached by the calls that come down it.
package swim.system;

import swim.structure.Value;
import swim.uri.Uri;

public interface LinkBinding {

  LinkContext linkContext();

  void setLinkContext(LinkContext linkContext);

  /**
   * The outermost binding of this link.
   */
  default LinkBinding linkWrapper() {
    final LinkContext linkContext = this.linkContext();
    return linkContext != null ? linkContext.linkWrapper() : this;
  }

  default <T> T unwrapLink(Class<T> linkClass) {
    return linkClass.isInstance(this) ? linkClass.cast(this) : null;
  }

  Uri nodeUri();

  Uri laneUri();

  Value linkKey();

  void pushDown(Push<?> push);

  void didOpenDown();

  void didCloseDown();

  void didCloseUp();

  void didFail(Throwable error);

  default void traceDown(Object message) {
  }

  default void debugDown(Object message) {
  }

  default void infoDown(Object message) {
  }

  default void warnDown(Object message) {
  }

  default void errorDown(Object message) {
  }

}
