// Stand-in for the host framework: a mesh that forwards to the mesh it wraps and stands as its context.
package swim.system;

import java.util.Map;
import swim.store.StoreBinding;
import swim.structure.Value;
import swim.uri.Uri;

public class MeshProxy extends AbstractTier implements MeshBinding, MeshContext {

  final MeshBinding meshBinding;
  volatile MeshContext meshContext;

  public MeshProxy(MeshBinding meshBinding) {
    this.meshBinding = meshBinding;
    meshBinding.setMeshContext(this);
  }

  @Override
  protected CellContext cellContext() {
    return this.meshContext;
  }

  @Override
  public MeshContext meshContext() {
    return this.meshContext;
  }

  @Override
  public void setMeshContext(MeshContext meshContext) {
    this.meshContext = meshContext;
  }

  @Override
  public <T> T unwrapMesh(Class<T> meshClass) {
    return meshClass.isInstance(this) ? meshClass.cast(this) : this.meshBinding.unwrapMesh(meshClass);
  }

  @Override
  public StoreBinding store() {
    return this.meshBinding.store();
  }

  @Override
  public Uri meshUri() {
    return this.meshBinding.meshUri();
  }

  @Override
  public Map<Value, PartBinding> parts() {
    return this.meshBinding.parts();
  }

  @Override
  public PartBinding getPart(Value partKey) {
    return this.meshBinding.getPart(partKey);
  }

  @Override
  public PartBinding openPart(PartBinding part) {
    return this.meshBinding.openPart(part);
  }

  @Override
  public PartBinding injectPart(PartAddress partAddress, PartBinding part) {
    return this.meshContext.injectPart(partAddress, part);
  }

  @Override
  public void willLoad() {
    this.meshBinding.willLoad();
  }

  @Override
  public void didOpen() {
    this.meshBinding.didOpen();
  }

  @Override
  public void didClose() {
    this.meshBinding.didClose();
  }

  @Override
  public void didFail(Throwable error) {
    this.meshBinding.didFail(error);
  }

}
