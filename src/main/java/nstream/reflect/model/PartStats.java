/*
 * Holds a partition key, the partition's link counters and a sequence of per-host stats. All
 * fields are final and set by the constructor, and toValue encodes the tree through PartStatsForm,
 * which is created on first use and cached statically.
 */
package nstream.reflect.model;

import swim.collections.FingerTrieSeq;
import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Value;

public class PartStats {

  final Value partKey;
  final LinkStats linkStats;
  final FingerTrieSeq<HostStats> hostStats;

  public PartStats(
      Value partKey,
      LinkStats linkStats,
      FingerTrieSeq<HostStats> hostStats) {
    this.partKey = partKey;
    this.linkStats = linkStats;
    this.hostStats = hostStats;
  }

  public Value partKey() {
    return this.partKey;
  }

  public LinkStats linkStats() {
    return this.linkStats;
  }

  public FingerTrieSeq<HostStats> hostStats() {
    return this.hostStats;
  }

  public Value toValue() {
    return form().mold(this).toValue();
  }

  private static Form<PartStats> form;

  @Kind
  public static Form<PartStats> form() {
    if (form == null) {
      form = new PartStatsForm();
    }
    return form;
  }

}
