package nstream.reflect.agent;

import nstream.reflect.model.LinkStats;

import swim.api.lane.function.OnCue;
import swim.api.warp.WarpUplink;

/**
 * Answers each cue of the linkStats demand lane with the agent's current link totals.
 */
final class MetaLinkStatsController implements OnCue<LinkStats> {

  final MetaAgent agent;

  MetaLinkStatsController(MetaAgent agent) {
    this.agent = agent;
  }

  @Override
  public LinkStats onCue(WarpUplink uplink) {
    // Typed on MetaAgent, so any agent that has link stats can serve this lane.
    return this.agent.linkStats();
  }

}
