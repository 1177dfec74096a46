package nstream.reflect.agent;

import nstream.reflect.MetaHost;
import nstream.reflect.model.HostStats;
import nstream.reflect.model.LaneStats;

import swim.api.lane.DemandLane;
import swim.structure.Record;
import swim.structure.Text;
import swim.structure.Value;
import swim.uri.Uri;

/**
 * Agent of a host: it counts the nodes and lanes opening and closing on its host in its router
 * stats, keyed by node URI, and sends the host's stats with its own.
 */
public class MetaHostAgent extends MetaGlobalAgent {

  final MetaHost meta;

  volatile DemandLane<HostStats> hostStats;

  public MetaHostAgent(MetaHost meta) {
    this.meta = meta;
  }

  @Override
  public MetaHost meta() {
    return this.meta;
  }

  /**
   * A host attribute holding the host's URI.
   */
  @Override
  public Value globalKey() {
    return Record.create(1).attr("host", this.meta.hostUri().toString()).commit();
  }

  @Override
  protected void openLanes() {
    super.openLanes();
    final DemandLane<HostStats> hostStats =
        demandLane()
            .valueForm(HostStats.form())
            .observe(new MetaHostStatsController(this));
    this.openLane(HOST_STATS_URI, hostStats);
    this.hostStats = hostStats;
  }

  // Stats updates

  public void didOpenNode(Uri nodeUri) {
    // Nodes are keyed by their URI text, so the open and the close of one node meet in the same
    // entry.
    final Value nodeKey = Text.from(nodeUri.toString());
    this.routerTotal.didOpenNode(nodeKey);
    this.routerDelta.didOpenNode(nodeKey);
    this.didUpdateStats();
  }

  public void didCloseNode(Uri nodeUri) {
    final Value nodeKey = Text.from(nodeUri.toString());
    this.routerTotal.didCloseNode(nodeKey);
    this.routerDelta.didCloseNode(nodeKey);
    this.didUpdateStats();
  }

  public void accumulateLaneStats(Uri nodeUri, LaneStats stats) {
    final Value nodeKey = Text.from(nodeUri.toString());
    // Lane stats are grouped under their node's key in both the total and the delta.
    this.routerTotal.accumulate(nodeKey, stats);
    this.routerDelta.accumulate(nodeKey, stats);
    this.didUpdateStats();
  }

  @Override
  public void cueStats() {
    // The router's own lanes are cued first, then the host stats.
    super.cueStats();
    final DemandLane<HostStats> hostStats = this.hostStats;
    if (hostStats != null) {
      hostStats.cue();
    }
  }

  static final Uri HOST_STATS_URI = Uri.parse("hostStats");

}
