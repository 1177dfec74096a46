/*
 * Counts store sizes, commits and compactions in volatile longs that are changed through atomic
 * field updaters, so many threads can add at once. Stats from elsewhere are summed in with
 * accumulate. get and getAndReset return a copy, without or with zeroing. supersede copies the
 * current figures into a total and adds the change since the previous total to a delta.
 */
package nstream.reflect.model;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Value;

public class StoreStats {

  public volatile long dataSize;
  public volatile long storeSize;
  public volatile long treeCount;
  public volatile long leafCount;

  public volatile long commitCount;
  public volatile long compactCount;

  public void didCommit(long commitSize) {
    COMMIT_COUNT.incrementAndGet(this);
  }

  public void didCompact() {
    COMPACT_COUNT.incrementAndGet(this);
  }

  /**
   * Each field is added in its own atomic step, so a reader may see some fields merged and others
   * not yet merged.
   */
  public void accumulate(StoreStats that) {
    DATA_SIZE.addAndGet(this, that.dataSize);
    STORE_SIZE.addAndGet(this, that.storeSize);
    TREE_COUNT.addAndGet(this, that.treeCount);
    LEAF_COUNT.addAndGet(this, that.leafCount);
    COMMIT_COUNT.addAndGet(this, that.commitCount);
    COMPACT_COUNT.addAndGet(this, that.compactCount);
  }

  public void supersedeLocal(StoreStats totalStats, StoreStats deltaStats) {
    final long oldDataSize;
    final long oldStoreSize;
    final long oldTreeCount;
    final long oldLeafCount;
    // The current values are read once, so the same number is stored in the total and used to
    // compute the delta.
    final long newDataSize = this.dataSize;
    final long newStoreSize = this.storeSize;
    final long newTreeCount = this.treeCount;
    final long newLeafCount = this.leafCount;
    // Example: a total dataSize of 100 and a current dataSize of 130 leave the total at 130 and
    // add 30 to the delta; had this fallen to 90 from a total of 130, the delta would get -40.
    oldDataSize = DATA_SIZE.getAndSet(totalStats, newDataSize);
    oldStoreSize = STORE_SIZE.getAndSet(totalStats, newStoreSize);
    oldTreeCount = TREE_COUNT.getAndSet(totalStats, newTreeCount);
    oldLeafCount = LEAF_COUNT.getAndSet(totalStats, newLeafCount);
    DATA_SIZE.addAndGet(deltaStats, newDataSize - oldDataSize);
    STORE_SIZE.addAndGet(deltaStats, newStoreSize - oldStoreSize);
    TREE_COUNT.addAndGet(deltaStats, newTreeCount - oldTreeCount);
    LEAF_COUNT.addAndGet(deltaStats, newLeafCount - oldLeafCount);
  }

  /**
   * Commit and compaction counts follow the same copy-and-difference rule as the sizes that
   * supersedeLocal handles.
   */
  public void supersede(StoreStats totalStats, StoreStats deltaStats) {
    this.supersedeLocal(totalStats, deltaStats);
    final long oldCommitCount;
    final long oldCompactCount;
    final long newCommitCount = this.commitCount;
    final long newCompactCount = this.compactCount;
    oldCommitCount = COMMIT_COUNT.getAndSet(totalStats, newCommitCount);
    oldCompactCount = COMPACT_COUNT.getAndSet(totalStats, newCompactCount);
    COMMIT_COUNT.addAndGet(deltaStats, newCommitCount - oldCommitCount);
    COMPACT_COUNT.addAndGet(deltaStats, newCompactCount - oldCompactCount);
  }

  public StoreStats getAndReset() {
    final StoreStats that = new StoreStats();
    // Each field is swapped to zero on its own, so an increment racing with this call lands either
    // in the returned copy or in this object, never in both and never lost.
    that.dataSize = DATA_SIZE.getAndSet(this, 0L);
    that.storeSize = STORE_SIZE.getAndSet(this, 0L);
    that.treeCount = TREE_COUNT.getAndSet(this, 0L);
    that.leafCount = LEAF_COUNT.getAndSet(this, 0L);
    that.commitCount = COMMIT_COUNT.getAndSet(this, 0L);
    that.compactCount = COMPACT_COUNT.getAndSet(this, 0L);
    return that;
  }

  /**
   * Plain volatile reads with no reset; the six fields are not read as one atomic group.
   */
  public StoreStats get() {
    final StoreStats that = new StoreStats();
    that.dataSize = this.dataSize;
    that.storeSize = this.storeSize;
    that.treeCount = this.treeCount;
    that.leafCount = this.leafCount;
    that.commitCount = this.commitCount;
    that.compactCount = this.compactCount;
    return that;
  }

  public Value toValue() {
    return StoreStats.form().mold(this).toValue();
  }

  static final AtomicLongFieldUpdater<StoreStats> DATA_SIZE =
      AtomicLongFieldUpdater.newUpdater(StoreStats.class, "dataSize");
  static final AtomicLongFieldUpdater<StoreStats> STORE_SIZE =
      AtomicLongFieldUpdater.newUpdater(StoreStats.class, "storeSize");
  static final AtomicLongFieldUpdater<StoreStats> TREE_COUNT =
      AtomicLongFieldUpdater.newUpdater(StoreStats.class, "treeCount");
  static final AtomicLongFieldUpdater<StoreStats> LEAF_COUNT =
      AtomicLongFieldUpdater.newUpdater(StoreStats.class, "leafCount");
  static final AtomicLongFieldUpdater<StoreStats> COMMIT_COUNT =
      AtomicLongFieldUpdater.newUpdater(StoreStats.class, "commitCount");
  static final AtomicLongFieldUpdater<StoreStats> COMPACT_COUNT =
      AtomicLongFieldUpdater.newUpdater(StoreStats.class, "compactCount");

  // Form

  private static Form<StoreStats> form;

  @Kind
  public static Form<StoreStats> form() {
    if (form == null) {
      form = new StoreStatsForm();
    }
    return form;
  }
}
