// Stand-in for the host framework: a plain edge. It keeps its meshes and its store, routes links and
// messages to the lanes they name, and asks its context for the nodes that no host holds.
package swim.system;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import swim.api.Downlink;
import swim.store.MemoryStore;
import swim.store.StoreBinding;
import swim.uri.Uri;
import swim.warp.Envelope;

public class EdgeTable extends AbstractTier implements EdgeBinding, MeshContext, NodeContext {

  final Map<Uri, MeshBinding> meshes = new ConcurrentHashMap<Uri, MeshBinding>();
  final StoreBinding store = new MemoryStore();
  volatile EdgeContext edgeContext;
  volatile MeshBinding network;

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
    return this.store;
  }

  @Override
  public Map<Uri, MeshBinding> meshes() {
    return Collections.unmodifiableMap(this.meshes);
  }

  @Override
  public MeshBinding getMesh(Uri meshUri) {
    return this.meshes.get(meshUri);
  }

  @Override
  public MeshBinding network() {
    return this.network;
  }

  @Override
  public MeshBinding openMesh(MeshBinding mesh) {
    final MeshBinding binding = this.edgeContext.injectMesh(new MeshAddress(mesh.meshUri()), mesh);
    binding.setMeshContext(this);
    this.meshes.put(mesh.meshUri(), binding);
    if (this.network == null) {
      this.network = binding;
    }
    binding.willLoad();
    binding.didOpen();
    return binding;
  }

  @Override
  public PartBinding injectPart(PartAddress partAddress, PartBinding part) {
    return part;
  }

  @Override
  public LaneBinding injectLane(LaneAddress laneAddress, LaneBinding lane) {
    return lane;
  }

  /**
   * Finds the node in the hosts of the meshes; else asks the context to create it, and adopts it.
   */
  NodeBinding routeNode(Uri nodeUri) {
    for (MeshBinding mesh : this.meshes.values()) {
      for (PartBinding part : mesh.parts().values()) {
        for (HostBinding host : part.hosts().values()) {
          final NodeBinding node = host.getNode(nodeUri);
          if (node != null) {
            return node;
          }
        }
      }
    }
    final NodeBinding node = this.edgeContext.createNode(new NodeAddress(nodeUri));
    if (node != null && node.nodeContext() == null) {
      node.setNodeContext(this);
    }
    return node;
  }

  @Override
  public void openUplink(LinkBinding link) {
    final NodeBinding node = this.routeNode(link.nodeUri());
    if (node != null) {
      node.openUplink(link);
    }
  }

  @Override
  public void pushUp(Push<?> push) {
    final NodeBinding node = this.routeNode(((Envelope) push.message()).nodeUri());
    if (node != null) {
      node.pushUp(push);
    }
  }

  @Override
  public LinkBinding bindDownlink(Downlink downlink) {
    return new WarpLink(downlink.nodeUri(), downlink.laneUri());
  }

  @Override
  public void openDownlink(LinkBinding link) {
    this.openUplink(link);
  }

  @Override
  public void pushDown(Push<?> push) {
    this.pushUp(push);
  }

  @Override
  public void didClose() {
    for (MeshBinding mesh : this.meshes.values()) {
      mesh.didClose();
    }
  }

}
