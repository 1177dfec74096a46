/*
 * Converts DataStats to and from a flat record of named long slots.
 */
package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;
import swim.structure.Value;

final class DataStatsForm extends Form<DataStats> {

  @Override
  public Class<?> type() {
    return DataStats.class;
  }

  @Override
  public Item mold(DataStats stats) {
    if (stats != null) {
      // Counters that are zero or negative are left out, so an all-zero DataStats molds to an
      // empty record.
      Record record = Record.create(5);
      if (stats.dataSize > 0L) {
        record.slot("dataSize", stats.dataSize);
      }
      if (stats.treeCount > 0L) {
        record.slot("treeCount", stats.treeCount);
      }
      if (stats.leafCount > 0L) {
        record.slot("leafCount", stats.leafCount);
      }
      if (stats.pageLoadSize > 0L) {
        record.slot("pageLoadSize", stats.pageLoadSize);
      }
      if (stats.pageLoadCount > 0L) {
        record.slot("pageLoadCount", stats.pageLoadCount);
      }
      return record;
    } else {
      // A null stats molds to extant instead of an empty record.
      return Item.extant();
    }
  }

  @Override
  public DataStats cast(Item item) {
    final Value value = item.toValue();
    // A missing slot reads as 0, so casting mold's output restores every positive counter and
    // turns any negative counter into 0.
    DataStats stats = new DataStats();
    stats.dataSize = value.get("dataSize").longValue(0L);
    stats.treeCount = value.get("treeCount").longValue(0L);
    stats.leafCount = value.get("leafCount").longValue(0L);
    stats.pageLoadSize = value.get("pageLoadSize").longValue(0L);
    stats.pageLoadCount = value.get("pageLoadCount").longValue(0L);
    return stats;
  }

}
