/*
 * Encodes StoreStats as an untagged record of named slots and decodes any value back by slot name,
 * so cast never returns null.
 */
package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;
import swim.structure.Value;

final class StoreStatsForm extends Form<StoreStats> {
  @Override
  public Class<?> type() {
    return StoreStats.class;
  }

  @Override
  public Item mold(StoreStats store) {
    if (store != null) {
      // Only positive fields are written. A zero or negative field is left out, and because cast
      // reads a missing slot as 0, such a field comes back as 0.
      final Record record = Record.create(6);
      if (store.dataSize > 0L) {
        record.slot("dataSize", store.dataSize);
      }
      if (store.storeSize > 0L) {
        record.slot("storeSize", store.storeSize);
      }
      if (store.treeCount > 0L) {
        record.slot("treeCount", store.treeCount);
      }
      if (store.leafCount > 0L) {
        record.slot("leafCount", store.leafCount);
      }
      if (store.commitCount > 0L) {
        record.slot("commitCount", store.commitCount);
      }
      if (store.compactCount > 0L) {
        record.slot("compactCount", store.compactCount);
      }
      return record;
    }
    return Item.extant();
  }

  @Override
  public StoreStats cast(Item item) {
    // No attribute is checked, so a value without these slots yields a StoreStats of all zeros.
    final Value value = item.toValue();
    final StoreStats store = new StoreStats();
    store.dataSize = value.get("dataSize").longValue(0L);
    store.storeSize = value.get("storeSize").longValue(0L);
    store.treeCount = value.get("treeCount").longValue(0L);
    store.leafCount = value.get("leafCount").longValue(0L);
    store.commitCount = value.get("commitCount").longValue(0L);
    store.compactCount = value.get("compactCount").longValue(0L);
    return store;
  }
}
