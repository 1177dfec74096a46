/*
 * Keeps per-node stats keyed by meta node URI in an immutable map that is swapped atomically, so
 * lookups never lock. Events and merged stats all go through getOrCreateNodeStats to reach the
 * single NodeStats for a key. get and getAndReset build a new RouterStats from per-node snapshots,
 * and supersede pushes each node's current figures into a total router and a delta router.
 */
package nstream.reflect.model;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import swim.collections.HashTrieMap;
import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Value;

public class RouterStats {

  /**
   * Replaced only as a whole through NODE_STATS and never changed in place.
   */
  volatile HashTrieMap<Value, NodeStats> nodeStats;

  public RouterStats(HashTrieMap<Value, NodeStats> nodeStats) {
    this.nodeStats = nodeStats;
  }

  public RouterStats() {
    this(HashTrieMap.empty());
  }

  public NodeStats getOrCreateNodeStats(Value metaNodeUri) {
    HashTrieMap<Value, NodeStats> oldNodeStats;
    NodeStats newNodeStats;
    // Example: two threads ask for the same new key and each builds a map holding its own
    // NodeStats. One compareAndSet wins; the loser loops, finds the winner's entry and returns it,
    // so each key keeps one instance.
    do {
      oldNodeStats = this.nodeStats;
      newNodeStats = oldNodeStats.get(metaNodeUri);
      if (newNodeStats != null) {
        return newNodeStats;
      }
      newNodeStats = new NodeStats(metaNodeUri);
      HashTrieMap<Value, NodeStats> newNodeStatsMap = oldNodeStats.updated(metaNodeUri, newNodeStats);
      if (NODE_STATS.compareAndSet(this, oldNodeStats, newNodeStatsMap)) {
        break;
      }
    } while (true);
    return newNodeStats;
  }

  public void didOpenNode(Value metaNodeUri) {
    final NodeStats nodeStats = this.getOrCreateNodeStats(metaNodeUri);
    nodeStats.didOpenNode();
  }

  public void didCloseNode(Value metaNodeUri) {
    final NodeStats nodeStats = this.getOrCreateNodeStats(metaNodeUri);
    nodeStats.didCloseNode();
  }

  /**
   * Merges another router node by node, creating here any node found only in that router.
   */
  public void accumulate(RouterStats that) {
    for (NodeStats thatNodeStats : that.nodeStats.values()) {
      this.accumulate(thatNodeStats);
    }
  }

  public void accumulate(NodeStats thatNodeStats) {
    final NodeStats thisNodeStats = this.getOrCreateNodeStats(thatNodeStats.nodeKey);
    thisNodeStats.accumulate(thatNodeStats);
  }

  public void accumulate(Value metaNodeUri, LaneStats thatLaneStats) {
    final NodeStats thisNodeStats = this.getOrCreateNodeStats(metaNodeUri);
    thisNodeStats.accumulate(thatLaneStats);
  }

  /**
   * Each node of this router first gets a matching entry in both the total and the delta router,
   * so the per-node supersede never lacks a target.
   */
  public void supersede(RouterStats totalRouterStats, RouterStats deltaRouterStats) {
    for (NodeStats newNodeStats : this.nodeStats.values()) {
      final NodeStats totalNodeStats = totalRouterStats.getOrCreateNodeStats(newNodeStats.nodeKey);
      final NodeStats deltaNodeStats = deltaRouterStats.getOrCreateNodeStats(newNodeStats.nodeKey);
      newNodeStats.supersede(totalNodeStats, deltaNodeStats);
    }
  }

  /**
   * The map is read once, so a node added during the loop is neither snapshotted nor reset, and
   * the nodes themselves stay in this router.
   */
  public RouterStats getAndReset() {
    final HashTrieMap<Value, NodeStats> oldNodeStats = this.nodeStats;
    HashTrieMap<Value, NodeStats> newNodeStats = HashTrieMap.empty();
    for (NodeStats node : oldNodeStats.values()) {
      newNodeStats = newNodeStats.updated(node.nodeKey, node.getAndReset());
    }
    return new RouterStats(newNodeStats);
  }

  public RouterStats get() {
    final HashTrieMap<Value, NodeStats> oldNodeStats = this.nodeStats;
    HashTrieMap<Value, NodeStats> newNodeStats = HashTrieMap.empty();
    for (NodeStats node : oldNodeStats.values()) {
      newNodeStats = newNodeStats.updated(node.nodeKey, node.get());
    }
    return new RouterStats(newNodeStats);
  }

  public Value toValue() {
    return RouterStats.form().mold(this).toValue();
  }

  @SuppressWarnings("unchecked")
  static final AtomicReferenceFieldUpdater<RouterStats, HashTrieMap<Value, NodeStats>> NODE_STATS =
      AtomicReferenceFieldUpdater.newUpdater(RouterStats.class,
          (Class<HashTrieMap<Value, NodeStats>>) (Class<?>) HashTrieMap.class, "nodeStats");

  // Form

  private static Form<RouterStats> form;

  @Kind
  public static Form<RouterStats> form() {
    if (form == null) {
      form = new RouterStatsForm();
    }
    return form;
  }
}
