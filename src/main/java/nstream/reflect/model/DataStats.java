/*
 * Holds storage counters (data size, tree count and leaf count) and page-load totals in volatile
 * fields, which are updated without locks through the static AtomicLongFieldUpdater instances.
 * Sources accumulate into a running total. supersede replaces a total's values with this snapshot
 * and adds the difference to a delta. getAndReset drains the counters for periodic reporting.
 * Values are serialized through DataStatsForm.
 */
package nstream.reflect.model;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Value;

public class DataStats {

  public volatile long dataSize;
  public volatile long treeCount;
  public volatile long leafCount;

  public volatile long pageLoadSize;
  public volatile long pageLoadCount;

  /**
   * Records one page load of the given size; the two updates are separate atomic steps, so a
   * concurrent reader may see the new size before the new count.
   */
  public void didLoadPage(long pageSize) {
    PAGE_LOAD_SIZE.addAndGet(this, pageSize);
    PAGE_LOAD_COUNT.incrementAndGet(this);
  }

  public void accumulate(DataStats stats) {
    DATA_SIZE.addAndGet(this, stats.dataSize);
    TREE_COUNT.addAndGet(this, stats.treeCount);
    LEAF_COUNT.addAndGet(this, stats.leafCount);

    PAGE_LOAD_SIZE.addAndGet(this, stats.pageLoadSize);
    PAGE_LOAD_COUNT.addAndGet(this, stats.pageLoadCount);
  }

  /**
   * Overwrites only total's three storage counters with this object's values and adds each change
   * to delta; e.g. total.dataSize 100 and this.dataSize 130 leave total at 130 and add 30 to
   * delta. Page-load counters are left untouched.
   */
  public void supersedeLocal(DataStats total, DataStats delta) {
    long newDataSize = this.dataSize;
    long newTreeCount = this.treeCount;
    long newLeafCount = this.leafCount;

    long oldDataSize = DATA_SIZE.getAndSet(total, newDataSize);
    long oldTreeCount = TREE_COUNT.getAndSet(total, newTreeCount);
    long oldLeafCount = LEAF_COUNT.getAndSet(total, newLeafCount);

    DATA_SIZE.addAndGet(delta, newDataSize - oldDataSize);
    TREE_COUNT.addAndGet(delta, newTreeCount - oldTreeCount);
    LEAF_COUNT.addAndGet(delta, newLeafCount - oldLeafCount);
  }

  /**
   * Does what supersedeLocal does, then also replaces total's page-load counters and adds their
   * change to delta.
   */
  public void supersede(DataStats total, DataStats delta) {
    supersedeLocal(total, delta);

    long newPageLoadSize = this.pageLoadSize;
    long newPageLoadCount = this.pageLoadCount;

    long oldPageLoadSize = PAGE_LOAD_SIZE.getAndSet(total, newPageLoadSize);
    long oldPageLoadCount = PAGE_LOAD_COUNT.getAndSet(total, newPageLoadCount);

    PAGE_LOAD_SIZE.addAndGet(delta, newPageLoadSize - oldPageLoadSize);
    PAGE_LOAD_COUNT.addAndGet(delta, newPageLoadCount - oldPageLoadCount);
  }

  /**
   * Swaps each counter to zero and returns the drained values; each swap is atomic, but the five
   * swaps do not happen as one step.
   */
  public DataStats getAndReset() {
    DataStats stats = new DataStats();
    stats.dataSize = DATA_SIZE.getAndSet(this, 0L);
    stats.treeCount = TREE_COUNT.getAndSet(this, 0L);
    stats.leafCount = LEAF_COUNT.getAndSet(this, 0L);
    stats.pageLoadSize = PAGE_LOAD_SIZE.getAndSet(this, 0L);
    stats.pageLoadCount = PAGE_LOAD_COUNT.getAndSet(this, 0L);
    return stats;
  }

  public DataStats get() {
    DataStats stats = new DataStats();
    stats.dataSize = this.dataSize;
    stats.treeCount = this.treeCount;
    stats.leafCount = this.leafCount;
    stats.pageLoadSize = this.pageLoadSize;
    stats.pageLoadCount = this.pageLoadCount;
    return stats;
  }

  public Value toValue() {
    return DataStats.form().mold(this).toValue();
  }

  static final AtomicLongFieldUpdater<DataStats> DATA_SIZE =
      AtomicLongFieldUpdater.newUpdater(DataStats.class, "dataSize");

  static final AtomicLongFieldUpdater<DataStats> TREE_COUNT =
      AtomicLongFieldUpdater.newUpdater(DataStats.class, "treeCount");

  static final AtomicLongFieldUpdater<DataStats> LEAF_COUNT =
      AtomicLongFieldUpdater.newUpdater(DataStats.class, "leafCount");

  static final AtomicLongFieldUpdater<DataStats> PAGE_LOAD_SIZE =
      AtomicLongFieldUpdater.newUpdater(DataStats.class, "pageLoadSize");

  static final AtomicLongFieldUpdater<DataStats> PAGE_LOAD_COUNT =
      AtomicLongFieldUpdater.newUpdater(DataStats.class, "pageLoadCount");

  /**
   * Created lazily without synchronization, so concurrent first calls may each build a separate,
   * stateless DataStatsForm.
   */
  private static Form<DataStats> form;

  @Kind
  public static Form<DataStats> form() {
    if (form == null) {
      form = new DataStatsForm();
    }
    return form;
  }

}
