package nstream.reflect.agent;

import nstream.reflect.model.PartStats;

import swim.api.lane.function.OnCue;
import swim.api.warp.WarpUplink;

/**
 * Answers each cue of the partStats demand lane with its part's current stats.
 */
final class MetaPartStatsController implements OnCue<PartStats> {

  final MetaPartAgent agent;

  MetaPartStatsController(MetaPartAgent agent) {
    this.agent = agent;
  }

  @Override
  public PartStats onCue(WarpUplink uplink) {
    // Built by the part meta at each cue. The agent does not keep it.
    return this.agent.meta().partStats();
  }

}
