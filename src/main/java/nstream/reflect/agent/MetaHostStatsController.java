package nstream.reflect.agent;

import nstream.reflect.model.HostStats;

import swim.api.lane.function.OnCue;
import swim.api.warp.WarpUplink;

/**
 * Answers each cue of the hostStats demand lane with its host's current stats.
 */
final class MetaHostStatsController implements OnCue<HostStats> {

  /**
   * Reads the stats from the host's meta object at each cue; the agent keeps no copy of them.
   */
  final MetaHostAgent agent;

  MetaHostStatsController(MetaHostAgent agent) {
    this.agent = agent;
  }

  @Override
  public HostStats onCue(WarpUplink uplink) {
    return this.agent.meta().hostStats();
  }

}
