// Stand-in for the host framework: a node whose lanes are opened by URI and reached by the links that
// name them. An in-memory agent has nothing to load.
package swim.system.agent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import swim.api.Lane;
import swim.api.lane.DemandLane;
import swim.api.lane.SupplyLane;
import swim.system.AbstractTier;
import swim.system.CellContext;
import swim.system.LaneAddress;
import swim.system.LaneBinding;
import swim.system.LinkBinding;
import swim.system.NodeBinding;
import swim.system.NodeContext;
import swim.system.Push;
import swim.uri.Uri;
import swim.warp.Envelope;

public class AgentNode extends AbstractTier implements NodeBinding {

  final Uri nodeUri;
  final Map<Uri, LaneBinding> lanes = new ConcurrentHashMap<Uri, LaneBinding>();
  volatile NodeContext nodeContext;

  public AgentNode(Uri nodeUri) {
    this.nodeUri = nodeUri;
  }

  public AgentNode() {
    this(Uri.empty());
  }

  @Override
  protected CellContext cellContext() {
    return this.nodeContext;
  }

  @Override
  public NodeContext nodeContext() {
    return this.nodeContext;
  }

  @Override
  public void setNodeContext(NodeContext nodeContext) {
    this.nodeContext = nodeContext;
  }

  @Override
  public Uri nodeUri() {
    return this.nodeUri;
  }

  @Override
  public LaneBinding getLane(Uri laneUri) {
    return this.lanes.get(laneUri);
  }

  public <V> DemandLane<V> demandLane() {
    return new AgentLane<V>();
  }

  public <V> SupplyLane<V> supplyLane() {
    return new AgentLane<V>();
  }

  /**
   * Passes the lane through the node's context, and keeps and opens what comes back.
   */
  public void openLane(Uri laneUri, Lane lane) {
    final LaneBinding binding = this.nodeContext.injectLane(new LaneAddress(laneUri), (LaneBinding) lane);
    binding.setLaneContext(new AgentLaneContext(this, laneUri));
    this.lanes.put(laneUri, binding);
    binding.willLoad();
    binding.didOpen();
  }

  @Override
  public void openUplink(LinkBinding link) {
    final LaneBinding lane = this.lanes.get(link.laneUri());
    if (lane != null) {
      lane.openUplink(link);
    }
  }

  @Override
  public void pushUp(Push<?> push) {
    final LaneBinding lane = this.lanes.get(((Envelope) push.message()).laneUri());
    if (lane != null) {
      lane.pushUp(push);
    }
  }

  public void load() {
  }

  /**
   * Closes the node's lanes, and with them the links to them.
   */
  public void close() {
    for (LaneBinding lane : this.lanes.values()) {
      lane.didClose();
    }
  }

  @Override
  public void willLoad() {
    this.load();
  }

  @Override
  public void didClose() {
    this.close();
  }

}
