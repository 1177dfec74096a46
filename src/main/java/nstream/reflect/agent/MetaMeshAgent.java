/*
 * Reflects one mesh as an agent. On top of the lanes its parent class opens, it opens a meshStats
 * demand lane. The lane's controller reads the mesh's current stats on each cue, and the agent
 * keys itself globally by the mesh URI. cueStats first cues the inherited lanes and then
 * meshStats.
 */
package nstream.reflect.agent;

import nstream.reflect.MetaMesh;
import nstream.reflect.model.MeshStats;

import swim.api.lane.DemandLane;
import swim.structure.Record;
import swim.structure.Value;
import swim.uri.Uri;

/**
 * Agent of a mesh: it sends the mesh's stats, built from its parts, with its own.
 */
public class MetaMeshAgent extends MetaGlobalAgent {

  final MetaMesh meta;

  /**
   * Stays null until openLanes has run, which is why cueStats checks it before cueing.
   */
  volatile DemandLane<MeshStats> meshStats;

  public MetaMeshAgent(MetaMesh meta) {
    this.meta = meta;
  }

  @Override
  public MetaMesh meta() {
    return this.meta;
  }

  /**
   * A mesh attribute holding the mesh's URI.
   */
  @Override
  public Value globalKey() {
    // For a mesh whose URI is net, this gives the record @mesh("net").
    return Record.create(1).attr("mesh", this.meta.meshUri().toString()).commit();
  }

  @Override
  protected void openLanes() {
    // The inherited lanes are opened first, so meshStats is added beside them rather than in their
    // place.
    super.openLanes();
    final DemandLane<MeshStats> meshStats =
        demandLane()
            .valueForm(MeshStats.form())
            .observe(new MetaMeshStatsController(this));
    this.openLane(MESH_STATS_URI, meshStats);
    this.meshStats = meshStats;
  }

  @Override
  public void cueStats() {
    super.cueStats();
    // Read once into a local so the null check and the cue act on the same lane.
    final DemandLane<MeshStats> meshStats = this.meshStats;
    if (meshStats != null) {
      meshStats.cue();
    }
  }

  static final Uri MESH_STATS_URI = Uri.parse("meshStats");

}
