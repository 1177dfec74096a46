/*
 * Encodes MeshStats as a record tagged @mesh and decodes that shape back. The attribute carries
 * the URI, the link counters are top-level slots and each partition is a nested item.
 */
package nstream.reflect.model;

import swim.collections.FingerTrieSeq;
import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;
import swim.structure.Text;
import swim.structure.Value;
import swim.uri.Uri;
import swim.util.Builder;

final class MeshStatsForm extends Form<MeshStats> {

  @Override
  public String tag() {
    return "mesh";
  }

  @Override
  public Class<?> type() {
    return MeshStats.class;
  }

  @Override
  public Item mold(MeshStats stats) {
    if (stats != null) {
      final Value header;
      if (stats.meshUri.isDefined()) {
        header = Text.from(stats.meshUri.toString());
      } else {
        header = Value.extant();
      }
      final Record record = Record.create();
      record.attr(tag(), header);
      // The link counters are spliced in flat rather than nested, which is why cast can hand the
      // whole record to LinkStats' form.
      record.addAll((Record) stats.linkStats.toValue());
      for (PartStats part : stats.partStats) {
        record.item(part.toValue());
      }
      return record;
    } else {
      return Item.extant();
    }
  }

  @Override
  public MeshStats cast(Item item) {
    final Value value = item.toValue();
    final Value header = value.getAttr(tag());
    if (header.isDefined()) {
      final Uri meshUri = header.coerce(Uri.form());
      final LinkStats linkStats = LinkStats.form().cast(value);
      final Builder<PartStats, FingerTrieSeq<PartStats>> partStats = FingerTrieSeq.builder();
      // Every member is offered to PartStats' form, and only non-null results are kept.
      for (Item member : value) {
        final PartStats part = PartStats.form().cast(member);
        if (part != null) {
          partStats.add(part);
        }
      }
      return new MeshStats(meshUri, linkStats, partStats.bind());
    }
    // An item without a defined @mesh attribute is not read as a mesh, and null is returned.
    return null;
  }

}
