// Stand-in for the host framework: a part of a mesh, holding its hosts by URI.
package swim.system;

import java.util.Map;
import swim.structure.Value;
import swim.uri.Uri;

public interface PartBinding extends TierBinding {

  PartContext partContext();

  void setPartContext(PartContext partContext);

  default PartBinding partWrapper() {
    final PartContext partContext = this.partContext();
    return partContext instanceof PartBinding ? ((PartBinding) partContext).partWrapper() : this;
  }

  default <T> T unwrapPart(Class<T> partClass) {
    return partClass.isInstance(this) ? partClass.cast(this) : null;
  }

  Value partKey();

  Map<Uri, HostBinding> hosts();

  HostBinding getHost(Uri hostUri);

  HostBinding openHost(HostBinding host);

}
