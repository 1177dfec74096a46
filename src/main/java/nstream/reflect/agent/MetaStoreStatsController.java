package nstream.reflect.agent;

import nstream.reflect.model.StoreStats;

import swim.api.lane.function.OnCue;
import swim.api.warp.WarpUplink;

/**
 * Answers each cue of the storeStats demand lane with the agent's current store totals.
 */
final class MetaStoreStatsController implements OnCue<StoreStats> {

  final MetaGlobalAgent agent;

  MetaStoreStatsController(MetaGlobalAgent agent) {
    this.agent = agent;
  }

  @Override
  public StoreStats onCue(WarpUplink uplink) {
    // Serves the agent's totals. Deltas are not served here.
    return this.agent.storeStats();
  }

}
