// Stand-in for the host framework: a mesh, holding its parts by key.
package swim.system;

import java.util.Map;
import swim.structure.Value;
import swim.uri.Uri;

public interface MeshBinding extends TierBinding {

  MeshContext meshContext();

  void setMeshContext(MeshContext meshContext);

  /**
   * The outermost binding of this mesh: the proxy that stands as its context, if any.
   */
  default MeshBinding meshWrapper() {
    final MeshContext meshContext = this.meshContext();
    return meshContext instanceof MeshBinding ? ((MeshBinding) meshContext).meshWrapper() : this;
  }

  default <T> T unwrapMesh(Class<T> meshClass) {
    return meshClass.isInstance(this) ? meshClass.cast(this) : null;
  }

  Uri meshUri();

  Map<Value, PartBinding> parts();

  PartBinding getPart(Value partKey);

  PartBinding openPart(PartBinding part);

}
