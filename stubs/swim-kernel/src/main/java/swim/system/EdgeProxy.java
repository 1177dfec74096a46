// Stand-in for the host framework: an edge that forwards to the edge it wraps and stands as its context.
// Above it the host injects nothing and creates no nodes.
package swim.system;

import java.util.Map;
import swim.api.Downlink;
import swim.store.StoreBinding;
import swim.uri.Uri;

public class EdgeProxy extends AbstractTier implements EdgeBinding, EdgeContext {

  final EdgeBinding edgeBinding;
  volatile EdgeContext edgeContext;

  public EdgeProxy(EdgeBinding edgeBinding) {
    this.edgeBinding = edgeBinding;
    edgeBinding.setEdgeContext(this);
  }

  @Override
  protected CellContext cellContext() {
    return this.edgeContext;
  }

  @Override
  public void setEdgeContext(EdgeContext edgeContext) {
    this.edgeContext = edgeContext;
  }

  @Override
  public StoreBinding store() {
    return this.edgeBinding.store();
  }

  @Override
  public LinkBinding bindDownlink(Downlink downlink) {
    return this.edgeBinding.bindDownlink(downlink);
  }

  @Override
  public void openDownlink(LinkBinding link) {
    this.edgeBinding.openDownlink(link);
  }

  @Override
  public void pushDown(Push<?> push) {
    this.edgeBinding.pushDown(push);
  }

  @Override
  public Map<Uri, MeshBinding> meshes() {
    return this.edgeBinding.meshes();
  }

  @Override
  public MeshBinding getMesh(Uri meshUri) {
    return this.edgeBinding.getMesh(meshUri);
  }

  @Override
  public MeshBinding network() {
    return this.edgeBinding.network();
  }

  @Override
  public MeshBinding openMesh(MeshBinding mesh) {
    return this.edgeBinding.openMesh(mesh);
  }

  @Override
  public void openUplink(LinkBinding link) {
    this.edgeBinding.openUplink(link);
  }

  @Override
  public void pushUp(Push<?> push) {
    this.edgeBinding.pushUp(push);
  }

  @Override
  public MeshBinding injectMesh(MeshAddress meshAddress, MeshBinding mesh) {
    // This stub returns the mesh unchanged and createNode answers null. The host's EdgeProxy
    // instead passes both calls on to its own edge context.
    return mesh;
  }

  @Override
  public NodeBinding createNode(NodeAddress nodeAddress) {
    return null;
  }

  @Override
  public void willLoad() {
    this.edgeBinding.willLoad();
  }

  @Override
  public void didOpen() {
    this.edgeBinding.didOpen();
  }

  @Override
  public void didClose() {
    this.edgeBinding.didClose();
  }

  @Override
  public void didFail(Throwable error) {
    this.edgeBinding.didFail(error);
  }

}
