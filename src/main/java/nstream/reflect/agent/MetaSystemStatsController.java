package nstream.reflect.agent;

import nstream.reflect.model.SystemStats;

import swim.api.lane.function.OnCue;
import swim.api.warp.WarpUplink;

/**
 * Answers each cue of the systemStats demand lane with the system stats of its router.
 */
final class MetaSystemStatsController implements OnCue<SystemStats> {

  final MetaGlobalAgent agent;

  MetaSystemStatsController(MetaGlobalAgent agent) {
    this.agent = agent;
  }

  @Override
  public SystemStats onCue(WarpUplink uplink) {
    // Taken from the agent's meta at each cue, so the edge and each host serve their own figures.
    return this.agent.meta().systemStats();
  }

}
