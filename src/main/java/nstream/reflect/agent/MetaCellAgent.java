/*
 * Adds data statistics for cells to the base agent: a total counter, a delta counter and a
 * dataStats lane opened after the base lanes. Bubbling drains the data delta into the parent
 * cell's agent alongside the link stats, and cueing refreshes both lanes.
 */
package nstream.reflect.agent;

import nstream.reflect.MetaCell;
import nstream.reflect.model.DataStats;

import swim.api.lane.DemandLane;
import swim.uri.Uri;

public abstract class MetaCellAgent extends MetaAgent {

  protected final DataStats dataTotal;
  protected final DataStats dataDelta;

  volatile DemandLane<DataStats> dataStats;

  @Override
  public abstract MetaCell meta();

  public MetaCellAgent() {
    this.dataTotal = new DataStats();
    this.dataDelta = new DataStats();
  }

  @Override
  protected void openLanes() {
    super.openLanes();
    final DemandLane<DataStats> dataStats =
        demandLane()
            .valueForm(DataStats.form())
            .observe(new MetaDataStatsController(this));
    this.openLane(DATA_STATS_URI, dataStats);
    this.dataStats = dataStats;
  }

  // Stats updates

  public DataStats dataStats() {
    return this.dataTotal.get();
  }

  public void dataDidLoadPage(long pageSize) {
    // A page load is counted in both counters before the throttled update.
    this.dataTotal.didLoadPage(pageSize);
    this.dataDelta.didLoadPage(pageSize);
    this.didUpdateStats();
  }

  public void dataDidChange() {
    // A change records no counter of its own; it only triggers a throttled bubble and cue.
    this.didUpdateStats();
  }

  public void setDataStats(DataStats stats) {
    stats.supersede(this.dataTotal, this.dataDelta);
    this.didUpdateStats();
  }

  public void accumulateDataStats(DataStats stats) {
    this.dataTotal.accumulate(stats);
    this.dataDelta.accumulate(stats);
    this.didUpdateStats();
  }

  protected void bubbleDataStats() {
    final MetaCell metaParent = this.meta().metaParent();
    if (metaParent != null) {
      final MetaCellAgent parentAgent = metaParent.metaAgent();
      // The parent is a MetaCell, so its agent accepts data stats. The drained delta is counted
      // there once.
      parentAgent.accumulateDataStats(this.dataDelta.getAndReset());
    }
  }

  protected void cueDataStats() {
    final DemandLane<DataStats> dataStats = this.dataStats;
    if (dataStats != null) {
      dataStats.cue();
    }
  }

  @Override
  public void bubbleStats() {
    // Link stats bubble before data stats. Both run under the single throttle in didUpdateStats.
    super.bubbleStats();
    this.bubbleDataStats();
  }

  @Override
  public void cueStats() {
    super.cueStats();
    this.cueDataStats();
  }

  static final Uri DATA_STATS_URI = Uri.parse("dataStats");

}
