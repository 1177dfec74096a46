package nstream.reflect;

import swim.api.lane.SupplyLane;
import swim.kernel.BaseKernel;
import swim.recon.Recon;
import swim.structure.Form;
import swim.structure.Text;
import swim.structure.Value;
import swim.system.HostTable;
import swim.system.MeshTable;
import swim.system.NodeAddress;
import swim.system.NodeBinding;
import swim.system.PartTable;
import swim.system.WarpLink;
import swim.system.agent.AgentNode;
import swim.uri.Uri;

/**
 * An edge opened through a kernel stack holding ReflectKernel, with a mesh, a part, a host, and a
 * node with one lane, as the host would open them; then a wait, so that every agent may bubble again.
 */
class Fixture {

  static final String ROOM = "/chat/room";
  static final String EDGE_META = "swim:meta:edge";
  static final String HOST_META = "swim:meta:host/warp:%2F%2Flocalhost:9001";
  static final String NODE_META = "swim:meta:node/%2Fchat%2Froom";
  static final String LANE_META = NODE_META + "/lane/messages";

  final MetaEdge edge = (MetaEdge) BaseKernel.load(Recon.parse("@kernel")).openEdge("test");
  final MetaMesh mesh = (MetaMesh) this.edge.openMesh(new MeshTable(Uri.parse("net")));
  final MetaPart part = (MetaPart) this.mesh.openPart(new PartTable(Text.from("a")));
  final MetaHost host = (MetaHost) this.part.openHost(new HostTable(Uri.parse("warp://localhost:9001"), false, true, true));
  final AgentNode room = new AgentNode(Uri.parse(ROOM));
  final MetaNode node = (MetaNode) this.host.openNode(this.room);
  final SupplyLane<Value> messages = this.room.supplyLane();
  final MetaLane lane;

  Fixture() throws InterruptedException {
    this.room.openLane(Uri.parse("messages"), this.messages);
    // Read back from the node, so the test holds the lane the node keeps rather than the supply
    // lane it passed in.
    this.lane = (MetaLane) this.room.getLane(Uri.parse("messages"));
    // The wait lets every agent complete a first bubble before a test starts.
    settle();
  }

  /**
   * Links a client to the lane, through the edge.
   */
  WarpLink link(String nodeUri, String laneUri) {
    final WarpLink link = new WarpLink(Uri.parse(nodeUri), Uri.parse(laneUri));
    this.edge.openUplink(link);
    return link;
  }

  NodeBinding createNode(String nodeUri) {
    return this.edge.createNode(new NodeAddress(Uri.parse(nodeUri)));
  }

  /**
   * Waits past the one-second bubble interval.
   */
  static void settle() throws InterruptedException {
    // 1100 ms is the 1000 ms interval plus 100 ms of slack.
    Thread.sleep(1100L);
  }

  static <T> T served(WarpLink link, Form<T> form) {
    // Casts the last event that the link received. LogEntryForm gives null for anything that is
    // not an entry.
    return form.cast(link.event());
  }

}
