/*
 * Answers each cue of the data stats lane with the cell agent's running data total, the same value
 * for every uplink.
 */
package nstream.reflect.agent;

import nstream.reflect.model.DataStats;

import swim.api.lane.function.OnCue;
import swim.api.warp.WarpUplink;

final class MetaDataStatsController implements OnCue<DataStats> {

  final MetaCellAgent agent;

  MetaDataStatsController(MetaCellAgent agent) {
    this.agent = agent;
  }

  @Override
  public DataStats onCue(WarpUplink uplink) {
    return this.agent.dataStats();
  }

}
