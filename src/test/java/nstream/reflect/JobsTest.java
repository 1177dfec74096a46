/*
 * Drives each job end to end through a Fixture, which loads a kernel from configuration and opens
 * a mesh, part, host, node and lane through ReflectKernel's meta tiers. It then links clients to
 * meta node URIs and reads the served value by casting the link's last event with a model form.
 * Tests that check bubbled figures call Fixture.settle to wait past the bubble interval. Some then
 * change state after the wait and expect that change to show in the figures they read.
 */
package nstream.reflect;

import static nstream.reflect.Fixture.EDGE_META;
import static nstream.reflect.Fixture.HOST_META;
import static nstream.reflect.Fixture.LANE_META;
import static nstream.reflect.Fixture.NODE_META;
import static nstream.reflect.Fixture.ROOM;
import static nstream.reflect.Fixture.served;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import nstream.reflect.model.DataStats;
import nstream.reflect.model.HostStats;
import nstream.reflect.model.LaneStats;
import nstream.reflect.model.LinkStats;
import nstream.reflect.model.LogEntry;
import nstream.reflect.model.MeshStats;
import nstream.reflect.model.NodeStats;
import nstream.reflect.model.PartStats;
import nstream.reflect.model.ProcessStats;
import nstream.reflect.model.StoreStats;
import nstream.reflect.model.SystemStats;
import org.junit.jupiter.api.Test;
import swim.kernel.BaseKernel;
import swim.kernel.Kernel;
import swim.recon.Recon;
import swim.store.ListDataBinding;
import swim.store.ValueDataBinding;
import swim.structure.Num;
import swim.structure.Text;
import swim.system.LinkBinding;
import swim.system.Push;
import swim.system.WarpLink;
import swim.uri.Uri;
import swim.warp.CommandMessage;

/**
 * One test for each job, through the kernel stack as the host joins it.
 */
class JobsTest {

  @Test
  void kernelIsFoundByItsServiceRegistrationAndConfigured() {
    // A config with no class is found through ReflectKernel's service registration and keeps its
    // priority of 3.
    final List<Kernel> kernels = BaseKernel.load(Recon.parse("@kernel(priority: 3)")).kernels();
    assertEquals(1, kernels.size());
    assertEquals(3.0, assertInstanceOf(ReflectKernel.class, kernels.get(0)).kernelPriority());
    // A config naming another class yields no kernel at all.
    assertTrue(BaseKernel.load(Recon.parse("@kernel(class: \"other.Kernel\")")).kernels().isEmpty());
  }

  @Test
  void tiersAndLinksComeBackWrapped() throws Exception {
    final Fixture f = new Fixture();
    assertInstanceOf(MetaNode.class, f.host.getNode(Uri.parse(ROOM)));
    final WarpLink client = f.link(ROOM, "messages");
    assertInstanceOf(MetaWarpUplink.class, f.lane.getUplink(client.linkKey()).linkWrapper());
    // A downlink is wrapped where it is opened, and not again by the tiers it passes through.
    for (MetaCell cell : List.of(f.edge, f.mesh, f.part, f.host, f.node, f.lane)) {
      final LinkBinding downlink = cell.bindDownlink(new WarpLink(Uri.parse(ROOM), Uri.parse("messages")));
      cell.openDownlink(downlink);
      // The downlink reaches the lane as an uplink under the same link key, and that key is how
      // its wrapper is found again.
      final LinkBinding wrapper = f.lane.getUplink(downlink.linkKey()).linkWrapper();
      assertSame(cell, wrapper.unwrapLink(MetaWarpDownlink.class).metaParent());
    }
  }

  @Test
  void metaNodeUrisRouteToTheAgentOfTheirElement() throws Exception {
    final Fixture f = new Fixture();
    final WarpLink client = f.link(ROOM, "messages");
    // A part is reached either under its mesh or on its own, and a node either under its host or
    // on its own. In node and host segments the slashes are percent-encoded as %2F.
    assertSame(f.edge.metaAgent(), f.createNode(EDGE_META));
    assertSame(f.mesh.metaAgent(), f.createNode("swim:meta:mesh/net"));
    assertSame(f.part.metaAgent(), f.createNode("swim:meta:mesh/net/part/a"));
    assertSame(f.part.metaAgent(), f.createNode("swim:meta:part/a"));
    assertSame(f.host.metaAgent(), f.createNode("swim:meta:part/a/host/warp:%2F%2Flocalhost:9001"));
    assertSame(f.node.metaAgent(), f.createNode(HOST_META + "/node/%2Fchat%2Froom"));
    assertSame(f.node.metaAgent(), f.createNode(NODE_META));
    assertSame(f.lane.metaAgent(), f.createNode(LANE_META));
    // An uplink's meta agent is addressed by its link key under the lane's meta URI.
    assertSame(f.lane.getUplink(client.linkKey()).linkWrapper().unwrapLink(MetaWarpUplink.class).metaAgent(),
        f.createNode(LANE_META + "/uplink/" + client.linkKey()));
    // A well-formed path to a node that was never opened gives null, and so does a URI outside
    // swim:meta.
    assertNull(f.createNode("swim:meta:node/%2Fchat%2Fhall"));
    assertNull(f.createNode(ROOM));
  }

  @Test
  void linkTrafficCountsOnLinkAndLaneAndBubblesToTheEdge() throws Exception {
    final Fixture f = new Fixture();
    final WarpLink edgeStats = f.link(EDGE_META, "linkStats");
    final WarpLink client = f.link(ROOM, "messages");
    // The edge is expected to count the new uplink at once, without waiting for a bubble.
    assertEquals(1L, served(edgeStats, LinkStats.form()).upLinkCount);
    final WarpLink uplinkStats = f.link(LANE_META + "/uplink/" + client.linkKey(), "linkStats");
    // hello is a command sent up by the client, hi is an event pushed down to it, and ping is a
    // command pushed down from the lane itself.
    client.command(Text.from("hello"));
    f.messages.push(Text.from("hi"));
    f.lane.pushDown(new Push<CommandMessage>(new CommandMessage(Uri.parse(ROOM), Uri.parse("messages"), Text.from("ping"))));
    Fixture.settle();
    // Sent after the wait, yet the uplink's own stats are expected to count it, which gives 2 up
    // commands.
    client.command(Text.from("bye"));
    final LinkStats uplink = served(uplinkStats, LinkStats.form());
    assertEquals(2L, uplink.upCommandCount);
    assertEquals(1L, uplink.downEventCount);
    // The edge sums across the tiers and links below it, so its figures are read separately from
    // the uplink's.
    final LinkStats edge = served(edgeStats, LinkStats.form());
    assertEquals(1L, edge.upLinkCount);
    assertEquals(3L, edge.upCommandCount);
    assertEquals(1L, edge.downEventCount);
    assertEquals(1L, edge.downCommandCount);
  }

  @Test
  void dataThatALaneKeepsCountsInItsDataStatsAndBubbles() throws Exception {
    final Fixture f = new Fixture();
    final WarpLink laneData = f.link(LANE_META, "dataStats");
    final WarpLink nodeData = f.link(NODE_META, "dataStats");
    f.lane.store().openListData(Text.from("history")).add(Text.from("hello"));
    f.lane.store().openMapData(Text.from("members")).put(Text.from("ada"), Num.from(1L));
    Fixture.settle();
    // Opened after the first wait, to show that data opened later still joins the lane's figures.
    final ValueDataBinding topic = f.lane.store().openValueData(Text.from("topic"));
    Fixture.settle();
    topic.set(Text.from("news"));
    final DataStats lane = served(laneData, DataStats.form());
    // There are three trees, one each for history, members and topic, with one leaf each. The size
    // adds 5 bytes for hello, 3 for ada, 1 for the number 1 and 4 for news.
    assertEquals(3L, lane.treeCount);
    assertEquals(3L, lane.leafCount);
    assertEquals(13L, lane.dataSize); // hello, ada, 1, news
    // The node's data stats count the same three trees, bubbled up from the lane.
    assertEquals(3L, served(nodeData, DataStats.form()).treeCount);
  }

  @Test
  void routersServeTheirStoresFigures() throws Exception {
    final Fixture f = new Fixture();
    final WarpLink hostStore = f.link(HOST_META, "storeStats");
    final ListDataBinding history = f.lane.store().openListData(Text.from("history"));
    history.add(Text.from("hello"));
    Fixture.settle();
    // Added after the wait, so the store reports two leaves but a single commit.
    history.add(Text.from("bye"));
    final StoreStats store = served(hostStore, StoreStats.form());
    assertEquals(1L, store.treeCount);
    assertEquals(2L, store.leafCount);
    // The agent is told of a change before the change reaches the store.
    assertEquals(1L, store.commitCount);
    // 5 bytes for hello plus 3 for bye.
    assertEquals(8L, store.dataSize);
  }

  @Test
  void processAndSystemStatsAreSentEverySecondUntilTheEdgeCloses() throws Exception {
    final Fixture f = new Fixture();
    final WarpLink edgeProcess = f.link(EDGE_META, "processStats");
    final WarpLink hostSystem = f.link(HOST_META, "systemStats");
    Fixture.settle();
    final ProcessStats process = served(edgeProcess, ProcessStats.form());
    // The process's CPU total is 100 for each available processor.
    assertEquals(100 * Runtime.getRuntime().availableProcessors(), process.cpuTotal);
    assertTrue(process.memUsage > 0L && process.memUsage <= process.memTotal);
    final SystemStats system = served(hostSystem, SystemStats.form());
    assertTrue(system.memTotal > 0L && system.diskTotal > 0L && system.startTime > 0L);
    // After didClose the edge stops refreshing, so a second later it still returns the very same
    // process stats object.
    f.edge.didClose();
    final ProcessStats closed = f.edge.processStats();
    Fixture.settle();
    assertSame(closed, f.edge.processStats());
  }

  @Test
  void roleChangesResendHostPartAndMeshStats() throws Exception {
    final Fixture f = new Fixture();
    final WarpLink hostStats = f.link(HOST_META, "hostStats");
    final WarpLink partStats = f.link("swim:meta:part/a", "partStats");
    final WarpLink meshStats = f.link("swim:meta:mesh/net", "meshStats");
    f.host.didBecomeMaster();
    final HostStats host = served(hostStats, HostStats.form());
    assertTrue(host.isMaster() && host.isPrimary() && host.isConnected());
    assertEquals(Uri.parse("warp://localhost:9001"), host.hostUri());
    assertTrue(served(partStats, PartStats.form()).hostStats().iterator().next().isMaster());
    final MeshStats mesh = served(meshStats, MeshStats.form());
    assertTrue(mesh.partStats().iterator().next().hostStats().iterator().next().isMaster());
  }

  @Test
  void logsAndFailuresReachTheEdge() throws Exception {
    final Fixture f = new Fixture();
    final WarpLink edgeInfo = f.link(EDGE_META, "infoLog");
    final WarpLink edgeFail = f.link(EDGE_META, "failLog");
    // A lane's info log reaches the edge's infoLog lane, tagged info and carrying the room's node
    // URI.
    f.lane.info("hello");
    final LogEntry info = served(edgeInfo, LogEntry.form());
    assertEquals("info", info.tag());
    assertEquals(Uri.parse(ROOM), info.nodeUri());
    assertEquals(Text.from("hello"), info.message());
    // A host failure reaches the edge's failLog lane as its error's text.
    f.host.didFail(new IllegalStateException("boom"));
    assertEquals(Text.from("java.lang.IllegalStateException: boom"), served(edgeFail, LogEntry.form()).message());
  }

  @Test
  void lanesAndNodesCountInRouterStatsUpToTheEdge() throws Exception {
    final Fixture f = new Fixture();
    final WarpLink laneStats = f.link(LANE_META, "laneStats");
    final WarpLink hostRouter = f.link(HOST_META, "routerStats");
    final WarpLink edgeRouter = f.link(EDGE_META, "routerStats");
    f.room.openLane(Uri.parse("presence"), f.room.supplyLane());
    f.link(ROOM, "messages");
    // Waits and resends host stats four times before any router lane is read.
    for (int i = 0; i < 4; i += 1) {
      Fixture.settle();
      f.host.didBecomeMaster();
    }
    for (WarpLink router : List.of(hostRouter, edgeRouter)) {
      // Router stats arrive keyed by node; the first item is the room's node stats, with one lane
      // count for each lane name opened on it.
      final NodeStats node = NodeStats.form().cast(router.event().iterator().next());
      assertEquals(Text.from(ROOM), node.nodeKey);
      assertEquals(1L, node.nodeCount);
      assertEquals(1L, node.laneStats.get(Uri.parse("messages")).laneCount);
      assertEquals(1L, node.laneStats.get(Uri.parse("presence")).laneCount);
    }
    // The lane counts itself once, plus the one client link opened on messages.
    final LaneStats lane = served(laneStats, LaneStats.form());
    assertEquals(1L, lane.laneCount);
    assertEquals(1L, lane.linkStats.upLinkCount);
  }

}
