/*
 * Reflects one part as an agent. On top of the lanes its parent class opens, it opens a partStats
 * demand lane. The lane's controller reads the part's current stats on each cue, and the agent
 * keys itself globally by the part's key. cueStats first cues the inherited lanes and then
 * partStats.
 */
package nstream.reflect.agent;

import nstream.reflect.MetaPart;
import nstream.reflect.model.PartStats;

import swim.api.lane.DemandLane;
import swim.structure.Record;
import swim.structure.Value;
import swim.uri.Uri;

/**
 * Agent of a part: it sends the part's stats, built from its hosts, with its own.
 */
public class MetaPartAgent extends MetaGlobalAgent {

  final MetaPart meta;

  /**
   * Stays null until openLanes has run, which is why cueStats checks it before cueing.
   */
  volatile DemandLane<PartStats> partStats;

  public MetaPartAgent(MetaPart meta) {
    this.meta = meta;
  }

  @Override
  public MetaPart meta() {
    return this.meta;
  }

  /**
   * A part attribute holding the part's key.
   */
  @Override
  public Value globalKey() {
    // The part's key value goes into the attribute as it is, with no conversion to text.
    return Record.create(1).attr("part", this.meta.partKey()).commit();
  }

  @Override
  protected void openLanes() {
    // The inherited lanes are opened first, so partStats is added beside them.
    super.openLanes();
    final DemandLane<PartStats> partStats =
        demandLane()
            .valueForm(PartStats.form())
            .observe(new MetaPartStatsController(this));
    this.openLane(PART_STATS_URI, partStats);
    this.partStats = partStats;
  }

  @Override
  public void cueStats() {
    super.cueStats();
    // Read once into a local so the null check and the cue act on the same lane.
    final DemandLane<PartStats> partStats = this.partStats;
    if (partStats != null) {
      partStats.cue();
    }
  }

  static final Uri PART_STATS_URI = Uri.parse("partStats");

}
