/*
 * Converts PartStats to and from a record headed by a part attribute that carries the part key.
 * The link stats fields are spliced flat into that same record, followed by one item per host.
 * Cast reverses this by reading link stats from the whole value and keeping each member that the
 * host form accepts.
 */
package nstream.reflect.model;

import swim.collections.FingerTrieSeq;
import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;
import swim.structure.Value;
import swim.util.Builder;

final class PartStatsForm extends Form<PartStats> {
  @Override
  public String tag() {
    return "part";
  }

  @Override
  public Class<?> type() {
    return PartStats.class;
  }

  @Override
  public Item mold(PartStats partStats) {
    if (partStats != null) {
      final Record record = Record.create();
      record.attr(this.tag(), partStats.partKey);
      record.addAll((Record) partStats.linkStats.toValue());
      for (HostStats hostStats : partStats.hostStats) {
        record.item(hostStats.toValue());
      }
      return record;
    }
    return Item.extant();
  }

  @Override
  public PartStats cast(Item item) {
    final Value value = item.toValue();
    final Value partKey = value.getAttr(this.tag());
    // A value without the part attribute is not a part record, so the result is null.
    if (partKey.isDefined()) {
      final LinkStats linkStats = LinkStats.form().cast(value);
      final Builder<HostStats, FingerTrieSeq<HostStats>> hostStats = FingerTrieSeq.builder();
      for (Item member : value) {
        final HostStats host = HostStats.form().cast(member);
        if (host != null) {
          hostStats.add(host);
        }
      }
      return new PartStats(partKey, linkStats, hostStats.bind());
    }
    return null;
  }
}
