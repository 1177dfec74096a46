package nstream.reflect.agent;

import nstream.reflect.model.MeshStats;

import swim.api.lane.function.OnCue;
import swim.api.warp.WarpUplink;

/**
 * Answers each cue of the meshStats demand lane with its mesh's current stats.
 */
final class MetaMeshStatsController implements OnCue<MeshStats> {

  final MetaMeshAgent agent;

  MetaMeshStatsController(MetaMeshAgent agent) {
    this.agent = agent;
  }

  @Override
  public MeshStats onCue(WarpUplink uplink) {
    // Built by the mesh meta at each cue. The agent does not keep it.
    return this.agent.meta().meshStats();
  }

}
