package nstream.reflect.agent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nstream.reflect.MetaLane;
import nstream.reflect.model.DataStats;
import nstream.reflect.model.LaneStats;

import swim.api.lane.DemandLane;
import swim.store.DataBinding;
import swim.structure.Value;
import swim.uri.Uri;

/**
 * Agent of a lane. Its lane stats share the link totals and deltas, so each bubble drains the link
 * delta once, into the node's agent and, keyed by the node's URI, into the host's router stats.
 * The data that the lane keeps is read into the data stats at each bubble.
 */
public class MetaLaneAgent extends MetaCellAgent {

  final MetaLane meta;

  protected final LaneStats laneTotal;
  protected final LaneStats laneDelta;

  final Map<Value, DataBinding> data;

  volatile DemandLane<LaneStats> laneStats;

  public MetaLaneAgent(MetaLane meta) {
    this.meta = meta;
    // The lane URI starts empty here. didSetLaneUri fills it in on the totals and on the delta.
    this.laneTotal = new LaneStats(Uri.empty(), this.linkTotal);
    this.laneDelta = new LaneStats(Uri.empty(), this.linkDelta);
    // Concurrent, so a bubble can iterate the values while data is being opened.
    this.data = new ConcurrentHashMap<Value, DataBinding>();
  }

  @Override
  public MetaLane meta() {
    return this.meta;
  }

  @Override
  protected void openLanes() {
    super.openLanes();
    final DemandLane<LaneStats> laneStats =
        demandLane()
            .valueForm(LaneStats.form())
            .observe(new MetaLaneStatsController(this));
    this.openLane(LANE_STATS_URI, laneStats);
    this.laneStats = laneStats;
  }

  // Stats updates

  public LaneStats laneStats() {
    return this.laneTotal.get();
  }

  public void didSetLaneUri(Uri laneUri) {
    // Both are set the same way, so each drained delta carries the same URI that the totals
    // report.
    this.laneTotal.laneUri = laneUri;
    this.laneDelta.laneUri = laneUri;
  }

  public void didOpenLane() {
    this.laneTotal.didOpenLane();
    this.laneDelta.didOpenLane();
    this.didUpdateStats();
  }

  public void didCloseLane() {
    this.laneTotal.didCloseLane();
    this.laneDelta.didCloseLane();
    this.didUpdateStats();
  }

  /**
   * Keeps data opened for the lane by name, so its figures count once in the lane's data stats.
   */
  public void didOpenData(Value name, DataBinding data) {
    // A second open under the same name replaces the earlier binding and does not add to it.
    this.data.put(name, data);
    this.dataDidChange();
  }

  /**
   * Reads the sizes and counts of the lane's data; page loads are left as they are.
   */
  protected void updateDataStats() {
    final DataStats stats = new DataStats();
    for (DataBinding data : this.data.values()) {
      // Each binding is one tree. For example, a list, a map and a value give a treeCount of 3.
      stats.treeCount += 1L;
      stats.leafCount += data.leafCount();
      stats.dataSize += data.dataSize();
    }
    stats.supersedeLocal(this.dataTotal, this.dataDelta);
  }

  @Override
  public void bubbleStats() {
    // Data figures are read first, so the bubble that follows carries the current sizes.
    this.updateDataStats();
    super.bubbleStats();
  }

  @Override
  protected void bubbleLinkStats() {
    // The delta is read and reset together. Traffic counted after this point goes into the next
    // bubble, so it is never drained twice.
    final LaneStats laneDelta = this.laneDelta.getAndReset();
    // metaParent() is the node, and its parent is the host. Only the link part goes to the node.
    this.meta.metaParent().metaAgent().accumulateLinkStats(laneDelta.linkStats);
    this.meta.metaParent().metaParent().metaAgent().accumulateLaneStats(this.meta.nodeUri(), laneDelta);
  }

  @Override
  public void cueStats() {
    super.cueStats();
    final DemandLane<LaneStats> laneStats = this.laneStats;
    // The lane is null until openLanes has run, so a cue before then is skipped.
    if (laneStats != null) {
      laneStats.cue();
    }
  }

  static final Uri LANE_STATS_URI = Uri.parse("laneStats");

}
