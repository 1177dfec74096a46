package nstream.reflect.agent;

import nstream.reflect.model.LaneStats;

import swim.api.lane.function.OnCue;
import swim.api.warp.WarpUplink;

/**
 * Answers each cue of the laneStats demand lane with the agent's current lane totals.
 */
final class MetaLaneStatsController implements OnCue<LaneStats> {

  final MetaLaneAgent agent;

  MetaLaneStatsController(MetaLaneAgent agent) {
    this.agent = agent;
  }

  @Override
  public LaneStats onCue(WarpUplink uplink) {
    // Serves the totals, never the delta that bubbles drain.
    return this.agent.laneStats();
  }

}
