/*
 * Holds a mesh URI together with the mesh's aggregate link counters and a sequence of
 * per-partition stats. The fields are final and set only by the constructor, and toValue encodes
 * the whole tree through MeshStatsForm, which is created on first use and cached statically.
 */
package nstream.reflect.model;

import swim.collections.FingerTrieSeq;
import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Value;
import swim.uri.Uri;

public class MeshStats {

  final Uri meshUri;
  final LinkStats linkStats;
  final FingerTrieSeq<PartStats> partStats;

  public MeshStats(Uri meshUri, LinkStats linkStats, FingerTrieSeq<PartStats> partStats) {
    this.meshUri = meshUri;
    this.linkStats = linkStats;
    this.partStats = partStats;
  }

  public Uri meshUri() {
    return this.meshUri;
  }

  public LinkStats linkStats() {
    return this.linkStats;
  }

  public FingerTrieSeq<PartStats> partStats() {
    return this.partStats;
  }

  public Value toValue() {
    return form().mold(this).toValue();
  }

  private static Form<MeshStats> form;

  @Kind
  public static Form<MeshStats> form() {
    if (form == null) {
      form = new MeshStatsForm();
    }
    return form;
  }

}
