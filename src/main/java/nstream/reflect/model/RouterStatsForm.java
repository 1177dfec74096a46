/*
 * Encodes RouterStats as an untagged record holding one item per node, and decodes it by casting
 * each member with the node form. Members that the node form rejects are skipped, and a later node
 * with the same key replaces an earlier one.
 */
package nstream.reflect.model;

import swim.collections.HashTrieMap;
import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;
import swim.structure.Value;

final class RouterStatsForm extends Form<RouterStats> {
  @Override
  public Class<?> type() {
    return RouterStats.class;
  }

  @Override
  public Item mold(RouterStats routerStats) {
    if (routerStats != null) {
      final Record record = Record.create();
      // Reads the map once through the updater, so the record reflects a single map even while
      // nodes are being added.
      final HashTrieMap<Value, NodeStats> nodeStats = RouterStats.NODE_STATS.get(routerStats);
      for (NodeStats node : nodeStats.values()) {
        record.item(node.toValue());
      }
      return record;
    }
    return Item.extant();
  }

  @Override
  public RouterStats cast(Item item) {
    final Value value = item.toValue();
    HashTrieMap<Value, NodeStats> nodeStats = HashTrieMap.empty();
    for (Item member : value) {
      final NodeStats node = NodeStats.form().cast(member.toValue());
      if (node != null) {
        nodeStats = nodeStats.updated(node.nodeKey, node);
      }
    }
    return new RouterStats(nodeStats);
  }
}
