/*
 * Tracks the count of open nodes under one node key, plus a map from lane URI to LaneStats. The
 * map is an immutable HashTrieMap that is replaced whole by compareAndSet, so readers iterate a
 * stable version while writers add lanes without locks. accumulate, supersede, getAndReset and get
 * walk the map and pass each lane to the matching LaneStats method, keyed by lane URI.
 */
package nstream.reflect.model;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import swim.collections.HashTrieMap;
import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Value;
import swim.uri.Uri;

public class NodeStats {
  public final Value nodeKey;
  public volatile long nodeCount;
  public volatile HashTrieMap<Uri, LaneStats> laneStats;

  public NodeStats(Value nodeKey, long nodeCount, HashTrieMap<Uri, LaneStats> laneStats) {
    this.nodeKey = nodeKey;
    this.nodeCount = nodeCount;
    this.laneStats = laneStats;
  }

  public NodeStats(Value nodeKey, HashTrieMap<Uri, LaneStats> laneStats) {
    this(nodeKey, 0L, laneStats);
  }

  public NodeStats(Value nodeKey) {
    this(nodeKey, 0L, HashTrieMap.empty());
  }

  public void didOpenNode() {
    NODE_COUNT.incrementAndGet(this);
  }

  public void didCloseNode() {
    NODE_COUNT.decrementAndGet(this);
  }

  /**
   * Lock-free get-or-insert: when the compareAndSet loses to another writer, the map is re-read. A
   * lane another thread installed in the meantime is then returned, and the new one is dropped.
   */
  public LaneStats getOrCreateLaneStats(Uri laneUri) {
    do {
      final HashTrieMap<Uri, LaneStats> oldLaneStats = this.laneStats;
      LaneStats lane = oldLaneStats.get(laneUri);
      if (lane != null) {
        return lane;
      }
      lane = new LaneStats(laneUri);
      final HashTrieMap<Uri, LaneStats> newLaneStats = oldLaneStats.updated(laneUri, lane);
      if (LANE_STATS.compareAndSet(this, oldLaneStats, newLaneStats)) {
        return lane;
      }
    } while (true);
  }

  /**
   * Lanes missing here are created through getOrCreateLaneStats before their counts are added.
   */
  public void accumulate(NodeStats node) {
    NODE_COUNT.addAndGet(this, node.nodeCount);
    for (LaneStats lane : node.laneStats.values()) {
      accumulate(lane);
    }
  }

  public void accumulate(LaneStats stats) {
    final LaneStats lane = getOrCreateLaneStats(stats.laneUri);
    lane.accumulate(stats);
  }

  /**
   * Lanes present only in total or delta are left untouched. Each of this node's lanes is created
   * in both if absent before it supersedes.
   */
  public void supersede(NodeStats total, NodeStats delta) {
    final long newNodeCount = this.nodeCount;
    final long oldNodeCount = NODE_COUNT.getAndSet(total, newNodeCount);
    NODE_COUNT.addAndGet(delta, newNodeCount - oldNodeCount);
    for (LaneStats lane : this.laneStats.values()) {
      final LaneStats laneTotal = total.getOrCreateLaneStats(lane.laneUri);
      final LaneStats laneDelta = delta.getOrCreateLaneStats(lane.laneUri);
      lane.supersede(laneTotal, laneDelta);
    }
  }

  /**
   * Counters are reset in place and the lane objects stay in this map, so only the returned copy
   * carries the drained values, in a fresh map.
   */
  public NodeStats getAndReset() {
    final long nodeCount = NODE_COUNT.getAndSet(this, 0L);
    final HashTrieMap<Uri, LaneStats> oldLaneStats = this.laneStats;
    HashTrieMap<Uri, LaneStats> newLaneStats = HashTrieMap.empty();
    for (LaneStats lane : oldLaneStats.values()) {
      newLaneStats = newLaneStats.updated(lane.laneUri, lane.getAndReset());
    }
    return new NodeStats(this.nodeKey, nodeCount, newLaneStats);
  }

  public NodeStats get() {
    final long nodeCount = this.nodeCount;
    final HashTrieMap<Uri, LaneStats> oldLaneStats = this.laneStats;
    HashTrieMap<Uri, LaneStats> newLaneStats = HashTrieMap.empty();
    for (LaneStats lane : oldLaneStats.values()) {
      newLaneStats = newLaneStats.updated(lane.laneUri, lane.get());
    }
    return new NodeStats(this.nodeKey, nodeCount, newLaneStats);
  }

  public Value toValue() {
    return form().mold(this).toValue();
  }

  static final AtomicLongFieldUpdater<NodeStats> NODE_COUNT =
      AtomicLongFieldUpdater.newUpdater(NodeStats.class, "nodeCount");

  /**
   * The double cast turns the raw HashTrieMap class into the generic type the updater needs.
   */
  @SuppressWarnings("unchecked")
  static final AtomicReferenceFieldUpdater<NodeStats,HashTrieMap<Uri,LaneStats>> LANE_STATS =
      AtomicReferenceFieldUpdater.newUpdater(NodeStats.class,
          (Class<HashTrieMap<Uri, LaneStats>>) (Class<?>) HashTrieMap.class, "laneStats");

  private static Form<NodeStats> form;

  @Kind
  public static Form<NodeStats> form() {
    if (form == null) {
      form = new NodeStatsForm();
    }
    return form;
  }

}
