// Stand-in for the host framework: a plain host, keeping its nodes, its store and its flags. Remote,
// primary and replica are fixed when it is made; its owner tells it of the other changes.
package swim.system;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import swim.store.MemoryStore;
import swim.store.StoreBinding;
import swim.uri.Uri;

public class HostTable extends AbstractTier implements HostBinding, NodeContext {

  final Uri hostUri;
  final boolean remote;
  final boolean primary;
  final boolean replica;
  volatile boolean connected;
  volatile boolean master;
  volatile boolean slave;
  final Map<Uri, NodeBinding> nodes = new ConcurrentHashMap<Uri, NodeBinding>();
  final StoreBinding store = new MemoryStore();
  volatile HostContext hostContext;

  /**
   * A local host is connected from the start; a remote one once its owner says so.
   */
  public HostTable(Uri hostUri, boolean remote, boolean primary, boolean replica) {
    this.hostUri = hostUri;
    this.remote = remote;
    this.primary = primary;
    this.replica = replica;
    this.connected = !remote;
  }

  @Override
  protected CellContext cellContext() {
    return this.hostContext;
  }

  @Override
  public HostContext hostContext() {
    return this.hostContext;
  }

  @Override
  public void setHostContext(HostContext hostContext) {
    this.hostContext = hostContext;
  }

  @Override
  public StoreBinding store() {
    return this.store;
  }

  @Override
  public Uri hostUri() {
    return this.hostUri;
  }

  @Override
  public boolean isRemote() {
    return this.remote;
  }

  @Override
  public boolean isConnected() {
    return this.connected;
  }

  @Override
  public boolean isPrimary() {
    return this.primary;
  }

  @Override
  public boolean isReplica() {
    return this.replica;
  }

  @Override
  public boolean isMaster() {
    return this.master;
  }

  @Override
  public boolean isSlave() {
    return this.slave;
  }

  @Override
  public void didBecomeMaster() {
    this.master = true;
    this.slave = false;
  }

  @Override
  public void didBecomeSlave() {
    this.slave = true;
    this.master = false;
  }

  @Override
  public void didConnect() {
    this.connected = true;
  }

  @Override
  public void didDisconnect() {
    this.connected = false;
  }

  @Override
  public NodeBinding getNode(Uri nodeUri) {
    return this.nodes.get(nodeUri);
  }

  @Override
  public NodeBinding openNode(NodeBinding node) {
    final NodeBinding binding = this.hostContext.injectNode(new NodeAddress(node.nodeUri()), node);
    binding.setNodeContext(this);
    this.nodes.put(node.nodeUri(), binding);
    binding.willLoad();
    binding.didOpen();
    return binding;
  }

  @Override
  public LaneBinding injectLane(LaneAddress laneAddress, LaneBinding lane) {
    return lane;
  }

  @Override
  public void didClose() {
    for (NodeBinding node : this.nodes.values()) {
      node.didClose();
    }
  }

}
