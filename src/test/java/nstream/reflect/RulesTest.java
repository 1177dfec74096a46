/*
 * Checks the rules the jobs rest on, each through a fresh Fixture. It covers how ReflectKernel
 * reads its configuration and which meta URIs resolve to nothing. It checks when link figures
 * reach a lane's totals and that every log level reaches its lane on every ancestor tier. It also
 * checks that a wrapped node still gets its own failures and which hosts resend their stats when
 * connections change.
 */
package nstream.reflect;

import static nstream.reflect.Fixture.EDGE_META;
import static nstream.reflect.Fixture.HOST_META;
import static nstream.reflect.Fixture.LANE_META;
import static nstream.reflect.Fixture.NODE_META;
import static nstream.reflect.Fixture.ROOM;
import static nstream.reflect.Fixture.served;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import nstream.reflect.model.HostStats;
import nstream.reflect.model.LinkStats;
import nstream.reflect.model.LogEntry;
import org.junit.jupiter.api.Test;
import swim.recon.Recon;
import swim.structure.Text;
import swim.structure.Value;
import swim.system.HostTable;
import swim.system.NodeBinding;
import swim.system.WarpLink;
import swim.system.agent.AgentNode;
import swim.uri.Uri;

/**
 * The rules that the jobs rest on: configuration, meta paths, the bubble throttle, logs and host
 * connections.
 */
class RulesTest {

  @Test
  void fromValueTakesThisClassOrNoClassWithItsPriority() {
    // With no class named, or with this class named, the priority is 2.0; a configured priority
    // replaces it.
    assertEquals(2.0, ReflectKernel.fromValue(Recon.parse("@kernel")).kernelPriority());
    assertEquals(2.0, ReflectKernel.fromValue(Recon.parse("@kernel(class: \"nstream.reflect.ReflectKernel\")")).kernelPriority());
    assertEquals(0.5, ReflectKernel.fromValue(Recon.parse("@kernel(priority: 0.5)")).kernelPriority());
    // A config naming another class gives null even when it sets a priority.
    assertNull(ReflectKernel.fromValue(Recon.parse("@kernel(class: \"swim.kernel.Other\", priority: 1)")));
  }

  @Test
  void metaPathsToNothingResolveToNull() throws Exception {
    final Fixture f = new Fixture();
    // The cases cover a missing segment, unknown names, doubled slashes, an unencoded node path, a
    // bare uplink segment, an unknown link key and an unknown meta kind.
    for (String uri : List.of("swim:meta:mesh", "swim:meta:mesh/nope", "swim:meta:mesh/net/bogus",
        "swim:meta:mesh/net/part/b", "swim:meta:part//a", "swim:meta:part/a/host/nope", "swim:meta:host",
        "swim:meta:node//chat/room", NODE_META + "/bogus", NODE_META + "/lane/nope", LANE_META + "/uplink",
        LANE_META + "/uplink/0", "swim:meta:other")) {
      assertNull(f.createNode(uri), uri);
    }
  }

  @Test
  void statsBubbleAtMostOnceASecondAndAtClose() throws Exception {
    final Fixture f = new Fixture();
    final WarpLink client = f.link(ROOM, "messages");
    // A link's opening shows in the lane's totals at once.
    assertEquals(1L, f.lane.linkStats().upLinkCount);
    client.command(Text.from("hello"));
    // The command has not reached the lane's totals yet, because no bubble has run.
    assertEquals(0L, f.lane.linkStats().upCommandCount);
    // Closing the link bubbles its figures right away, so the lane then counts one command and no
    // open links.
    client.linkWrapper().didCloseUp();
    final LinkStats lane = f.lane.linkStats();
    assertEquals(1L, lane.upCommandCount);
    assertEquals(0L, lane.upLinkCount);
  }

  @Test
  void eachLogLevelReachesItsLaneOnEveryAncestor() throws Exception {
    final Fixture f = new Fixture();
    final WarpLink client = f.link(ROOM, "messages");
    final Map<String, MetaCell> cells = Map.of(EDGE_META, f.edge, "swim:meta:mesh/net", f.mesh,
        "swim:meta:part/a", f.part, HOST_META, f.host, NODE_META, f.node, LANE_META, f.lane);
    for (Map.Entry<String, MetaCell> cell : cells.entrySet()) {
      final List<WarpLink> logs = List.of(f.link(cell.getKey(), "traceLog"), f.link(cell.getKey(), "debugLog"),
          f.link(cell.getKey(), "infoLog"), f.link(cell.getKey(), "warnLog"), f.link(cell.getKey(), "errorLog"));
      // Each tier logs its own meta URI at every level, so each entry can be matched to the tier
      // and lane it came from.
      cell.getValue().trace(cell.getKey());
      cell.getValue().debug(cell.getKey());
      cell.getValue().info(cell.getKey());
      cell.getValue().warn(cell.getKey());
      cell.getValue().error(cell.getKey());
      for (WarpLink log : logs) {
        final LogEntry entry = served(log, LogEntry.form());
        // Each entry's tag plus Log must equal the name of the lane that served it.
        assertEquals(log.laneUri().toString(), entry.tag() + "Log");
        assertEquals(Text.from(cell.getKey()), entry.message());
      }
    }
    final List<WarpLink> ancestors = List.of(f.link(LANE_META + "/uplink/" + client.linkKey(), "warnLog"),
        f.link(NODE_META, "warnLog"), f.link("swim:meta:mesh/net", "warnLog"), f.link(EDGE_META, "warnLog"));
    // A warning logged on the client's uplink reaches the uplink, the node, the mesh and the edge.
    client.linkWrapper().warnDown("slow");
    for (WarpLink log : ancestors) {
      assertEquals(Text.from("slow"), served(log, LogEntry.form()).message());
    }
  }

  @Test
  void failuresAreLoggedAndStillReachTheWrappedTier() throws Exception {
    final Fixture f = new Fixture();
    final Throwable[] failed = new Throwable[1];
    // The anonymous node records the failure it is given, to show that the meta wrapper logs the
    // failure and still passes it on unchanged.
    final NodeBinding hall = f.host.openNode(new AgentNode(Uri.parse("/chat/hall")) {
      @Override
      public void didFail(Throwable error) {
        failed[0] = error;
      }
    });
    final WarpLink failLog = f.link(HOST_META, "failLog");
    final IllegalStateException error = new IllegalStateException("boom");
    hall.didFail(error);
    assertSame(error, failed[0]);
    // The host's failLog entry carries the hall's node URI.
    assertEquals(Uri.parse("/chat/hall"), served(failLog, LogEntry.form()).nodeUri());
  }

  @Test
  void connectionChangesResendOnlyForPrimariesAndReplicas() throws Exception {
    final Fixture f = new Fixture();
    // A replica joins the part beside a host that is not expected to resend on connection changes.
    final MetaHost replica = (MetaHost) f.part.openHost(new HostTable(Uri.parse("warp://replica:9001"), true, false, true));
    final MetaHost other = (MetaHost) f.part.openHost(new HostTable(Uri.parse("warp://other:9001"), true, false, false));
    final WarpLink replicaStats = f.link("swim:meta:host/warp:%2F%2Freplica:9001", "hostStats");
    final WarpLink otherStats = f.link("swim:meta:host/warp:%2F%2Fother:9001", "hostStats");
    replica.didConnect();
    other.didConnect();
    assertTrue(served(replicaStats, HostStats.form()).isConnected());
    // That host sent nothing, so its link's last event is still absent.
    assertEquals(Value.absent(), otherStats.event());
    replica.didDisconnect();
    // Disconnecting resends the replica's stats with isConnected now false.
    assertTrue(!served(replicaStats, HostStats.form()).isConnected());
  }

}
