package nstream.reflect.agent;

import nstream.reflect.model.RouterStats;

import swim.api.lane.function.OnCue;
import swim.api.warp.WarpUplink;

/**
 * Answers each cue of the routerStats demand lane with the agent's current router totals.
 */
final class MetaRouterStatsController implements OnCue<RouterStats> {

  final MetaGlobalAgent agent;

  MetaRouterStatsController(MetaGlobalAgent agent) {
    this.agent = agent;
  }

  @Override
  public RouterStats onCue(WarpUplink uplink) {
    // Serves the agent's totals. Deltas are not served here.
    return this.agent.routerStats();
  }

}
