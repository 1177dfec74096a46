/*
 * Converts LaneStats to and from a record whose lane attribute holds the lane URI, followed by an
 * optional laneCount slot and the merged link statistics slots.
 */
package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;
import swim.structure.Value;
import swim.uri.Uri;

final class LaneStatsForm extends Form<LaneStats> {

  @Override
  public String tag() {
    return "lane";
  }

  @Override
  public Class<?> type() {
    return LaneStats.class;
  }

  @Override
  public Item mold(LaneStats stats) {
    if (stats != null) {
      final Record record = Record.create();
      record.attr(this.tag(), stats.laneUri.toString());
      // A zero or negative count is left out; cast reads a missing laneCount as 0.
      if (stats.laneCount > 0L) {
        record.slot("laneCount", stats.laneCount);
      }
      record.addAll((Record) stats.linkStats.toValue());
      return record;
    } else {
      return Item.extant();
    }
  }

  @Override
  public LaneStats cast(Item item) {
    final Value value = item.toValue();
    final Value header = value.getAttr(this.tag());
    // A record without a lane attribute casts to null instead of an empty LaneStats.
    if (header.isDefined()) {
      final Uri laneUri = header.coerce(Uri.form());
      final long laneCount = value.get("laneCount").longValue(0L);
      // The link statistics are read from the same flat record that mold merged their slots into.
      final LinkStats linkStats = LinkStats.form().cast(value);
      return new LaneStats(laneUri, laneCount, linkStats);
    } else {
      return null;
    }
  }

}
