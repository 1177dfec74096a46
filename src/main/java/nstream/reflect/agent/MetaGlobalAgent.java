package nstream.reflect.agent;

import nstream.reflect.MetaRouter;
import nstream.reflect.model.ProcessStats;
import nstream.reflect.model.RouterStats;
import nstream.reflect.model.StoreStats;
import nstream.reflect.model.SystemStats;

import swim.api.lane.DemandLane;
import swim.store.StoreBinding;
import swim.structure.Value;
import swim.uri.Uri;

/**
 * Agent of a router: besides link and data stats it keeps its store's stats and the router stats
 * of the nodes under it, both bubbled with the others, and sends its router's process and system
 * stats when cued.
 */
public abstract class MetaGlobalAgent extends MetaCellAgent {

  /**
   * storeLocal is the last reading of this router's own store; its changes go into the total and
   * the delta, which also take what the child routers bubble up.
   */
  protected final StoreStats storeLocal;
  /**
   * The total is the running sum. The delta holds what has not yet gone to the parent and is reset
   * each time it bubbles.
   */
  protected final StoreStats storeTotal;
  protected final StoreStats storeDelta;

  protected final RouterStats routerTotal;
  protected final RouterStats routerDelta;

  /**
   * These lanes are null until openLanes runs, so every cue checks them first.
   */
  volatile DemandLane<StoreStats> storeStats;
  volatile DemandLane<RouterStats> routerStats;
  volatile DemandLane<ProcessStats> processStats;
  volatile DemandLane<SystemStats> systemStats;

  @Override
  public abstract MetaRouter meta();

  /**
   * Names this agent's router.
   */
  public abstract Value globalKey();

  public MetaGlobalAgent() {
    this.storeLocal = new StoreStats();
    this.storeTotal = new StoreStats();
    this.storeDelta = new StoreStats();
    this.routerTotal = new RouterStats();
    this.routerDelta = new RouterStats();
  }

  @Override
  protected void openLanes() {
    super.openLanes();

    final DemandLane<StoreStats> storeStats =
        demandLane()
            .valueForm(StoreStats.form())
            .observe(new MetaStoreStatsController(this));
    this.openLane(STORE_STATS_URI, storeStats);
    this.storeStats = storeStats;

    final DemandLane<RouterStats> routerStats =
        demandLane()
            .valueForm(RouterStats.form())
            .observe(new MetaRouterStatsController(this));
    this.openLane(ROUTER_STATS_URI, routerStats);
    this.routerStats = routerStats;

    final DemandLane<ProcessStats> processStats =
        demandLane()
            .valueForm(ProcessStats.form())
            .observe(new MetaProcessStatsController(this));
    this.openLane(PROCESS_STATS_URI, processStats);
    this.processStats = processStats;

    final DemandLane<SystemStats> systemStats =
        demandLane()
            .valueForm(SystemStats.form())
            .observe(new MetaSystemStatsController(this));
    this.openLane(SYSTEM_STATS_URI, systemStats);
    this.systemStats = systemStats;
  }

  // Stats updates

  public StoreStats storeStats() {
    return this.storeTotal.get();
  }

  public RouterStats routerStats() {
    return this.routerTotal.get();
  }

  /**
   * A child's delta goes into this delta too, so it passes on up at the next bubble.
   */
  public void accumulateStoreStats(StoreStats stats) {
    this.storeTotal.accumulate(stats);
    this.storeDelta.accumulate(stats);
    this.didUpdateStats();
  }

  public void accumulateRouterStats(RouterStats stats) {
    this.routerTotal.accumulate(stats);
    this.routerDelta.accumulate(stats);
    this.didUpdateStats();
  }

  /**
   * Reads this router's store and adds the change since the last reading to the total and delta.
   */
  protected void updateStoreStats() {
    final StoreBinding store = this.meta().store();
    final StoreStats stats = new StoreStats();
    stats.dataSize = store.dataSize();
    stats.treeCount = store.treeCount();
    stats.leafCount = store.leafCount();
    stats.commitCount = store.commitCount();
    final StoreStats change = new StoreStats();
    // Only the change since the last reading is added. For example, a commit count going from 10
    // to 12 adds 2.
    stats.supersede(this.storeLocal, change);
    this.storeTotal.accumulate(change);
    this.storeDelta.accumulate(change);
  }

  @Override
  public void bubbleStats() {
    // The store is read first, so its latest figures go up with this bubble.
    this.updateStoreStats();
    super.bubbleStats();
    // The store and router deltas go up after the stats bubbled by super.
    this.bubbleStoreStats();
    this.bubbleRouterStats();
  }

  protected void bubbleStoreStats() {
    final MetaRouter metaParent = this.meta().metaParent();
    if (metaParent != null) {
      // getAndReset sends each delta up exactly once. The top router sends nothing up.
      metaParent.metaAgent().accumulateStoreStats(this.storeDelta.getAndReset());
    }
  }

  protected void bubbleRouterStats() {
    final MetaRouter metaParent = this.meta().metaParent();
    if (metaParent != null) {
      metaParent.metaAgent().accumulateRouterStats(this.routerDelta.getAndReset());
    }
  }

  @Override
  public void cueStats() {
    // Lanes that have not opened yet are skipped.
    super.cueStats();
    final DemandLane<StoreStats> storeStats = this.storeStats;
    if (storeStats != null) {
      storeStats.cue();
    }
    final DemandLane<RouterStats> routerStats = this.routerStats;
    if (routerStats != null) {
      routerStats.cue();
    }
  }

  /**
   * Sends the process and system stats that the router reports now.
   */
  public void cueSystemStats() {
    // Separate from cueStats. This sends the router's current process and system readings.
    final DemandLane<ProcessStats> processStats = this.processStats;
    if (processStats != null) {
      processStats.cue();
    }
    final DemandLane<SystemStats> systemStats = this.systemStats;
    if (systemStats != null) {
      systemStats.cue();
    }
  }

  static final Uri STORE_STATS_URI = Uri.parse("storeStats");
  static final Uri ROUTER_STATS_URI = Uri.parse("routerStats");
  static final Uri PROCESS_STATS_URI = Uri.parse("processStats");
  static final Uri SYSTEM_STATS_URI = Uri.parse("systemStats");

}
