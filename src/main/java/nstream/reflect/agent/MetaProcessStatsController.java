package nstream.reflect.agent;

import nstream.reflect.model.ProcessStats;

import swim.api.lane.function.OnCue;
import swim.api.warp.WarpUplink;

/**
 * Answers each cue of the processStats demand lane with the process stats of its router.
 */
final class MetaProcessStatsController implements OnCue<ProcessStats> {

  final MetaGlobalAgent agent;

  MetaProcessStatsController(MetaGlobalAgent agent) {
    this.agent = agent;
  }

  @Override
  public ProcessStats onCue(WarpUplink uplink) {
    // Taken from the agent's meta at each cue, so the edge and each host serve their own figures.
    return this.agent.meta().processStats();
  }

}
