/*
 * Tracks the count of open lanes for one lane URI together with that lane's LinkStats. It follows
 * the accumulate, supersede and getAndReset pattern of DataStats: the lane counter is updated
 * atomically and the link counters are handled by LinkStats.
 */
package nstream.reflect.model;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Value;
import swim.uri.Uri;

public class LaneStats {

  public Uri laneUri;

  /**
   * Raised and lowered atomically through LANE_COUNT by didOpenLane and didCloseLane.
   */
  public volatile long laneCount;
  public final LinkStats linkStats;

  public LaneStats(Uri laneUri, long laneCount, LinkStats linkStats) {
    this.laneUri = laneUri;
    this.laneCount = laneCount;
    this.linkStats = linkStats;
  }

  public LaneStats(Uri laneUri, LinkStats linkStats) {
    this(laneUri, 0L, linkStats);
  }

  public LaneStats(Uri laneUri) {
    this(laneUri, 0L, new LinkStats());
  }

  public void didOpenLane() {
    LANE_COUNT.incrementAndGet(this);
  }

  public void didCloseLane() {
    LANE_COUNT.decrementAndGet(this);
  }

  public void accumulate(LaneStats lane) {
    LANE_COUNT.addAndGet(this, lane.laneCount);
    this.linkStats.accumulate(lane.linkStats);
  }

  /**
   * Sets total's lane count to this count and adds the change to delta; e.g. total 3 and this 5
   * give total 5 and delta +2. The link statistics are superseded the same way.
   */
  public void supersede(LaneStats total, LaneStats delta) {
    long newLaneCount = this.laneCount;
    long oldLaneCount = LANE_COUNT.getAndSet(total, newLaneCount);
    LANE_COUNT.addAndGet(delta, newLaneCount - oldLaneCount);
    this.linkStats.supersede(total.linkStats, delta.linkStats);
  }

  public LaneStats getAndReset() {
    long laneCount = LANE_COUNT.getAndSet(this, 0L);
    // laneUri is shared with the snapshot, not drained, because it names the lane rather than
    // counting anything.
    return new LaneStats(this.laneUri, laneCount, this.linkStats.getAndReset());
  }

  public LaneStats get() {
    return new LaneStats(this.laneUri, this.laneCount, this.linkStats.get());
  }

  public Value toValue() {
    return LaneStats.form().mold(this).toValue();
  }

  static final AtomicLongFieldUpdater<LaneStats> LANE_COUNT =
      AtomicLongFieldUpdater.newUpdater(LaneStats.class, "laneCount");

  private static Form<LaneStats> form;

  @Kind
  public static Form<LaneStats> form() {
    if (form == null) {
      form = new LaneStatsForm();
    }
    return form;
  }

}
