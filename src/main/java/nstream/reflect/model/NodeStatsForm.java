/*
 * Encodes NodeStats as a record tagged @node and decodes it back. The node key is the attribute
 * value, followed by an optional nodeCount slot and one item per lane.
 */
package nstream.reflect.model;

import swim.collections.HashTrieMap;
import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;
import swim.structure.Value;
import swim.uri.Uri;

final class NodeStatsForm extends Form<NodeStats> {
  @Override
  public String tag() {
    return "node";
  }

  @Override
  public Class<?> type() {
    return NodeStats.class;
  }

  @Override
  public Item mold(NodeStats stats) {
    if (stats != null) {
      final Record record = Record.create();
      record.attr(tag(), stats.nodeKey);
      if (stats.nodeCount > 0) {
        record.slot("nodeCount", stats.nodeCount);
      }
      for (LaneStats lane : stats.laneStats.values()) {
        record.item(lane.toValue());
      }
      return record;
    } else {
      return Item.extant();
    }
  }

  @Override
  public NodeStats cast(Item item) {
    final Value value = item.toValue();
    final Value nodeKey = value.getAttr(tag());
    if (nodeKey.isDefined()) {
      long nodeCount = 0L;
      HashTrieMap<Uri, LaneStats> laneStats = HashTrieMap.empty();
      // A nodeCount slot sets the count. Every other member, the @node attribute included, goes to
      // LaneStats' form and is kept, keyed by its lane URI, only when that returns non-null.
      for (Item member : value) {
        if ("nodeCount".equals(member.key().stringValue())) {
          nodeCount = member.toValue().longValue(0L);
        } else {
          final LaneStats lane = LaneStats.form().cast(member);
          if (lane != null) {
            laneStats = laneStats.updated(lane.laneUri, lane);
          }
        }
      }
      return new NodeStats(nodeKey, nodeCount, laneStats);
    }
    // Items without a defined @node attribute decode to null.
    return null;
  }
}
