/*
 * Base agent for one node of a reflection tree: it keeps link statistics and six severity log
 * lanes and passes both up to the parent's agent. The lanes open once the node context is set, so
 * events that arrive earlier still update the counters but reach no lane. Each stats event updates
 * two counters: a running total served on demand, and a delta that is drained into the parent when
 * stats bubble. A compare-and-set on the last bubble time throttles bubbling and cueing to once
 * per second. Log entries go to the matching local lane and are then forwarded, without
 * throttling, through every ancestor.
 */
package nstream.reflect.agent;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import nstream.reflect.Meta;
import nstream.reflect.model.LinkStats;
import nstream.reflect.model.LogEntry;

import swim.api.lane.DemandLane;
import swim.api.lane.SupplyLane;
import swim.concurrent.Cont;
import swim.structure.Value;
import swim.system.LinkBinding;
import swim.system.NodeContext;
import swim.system.agent.AgentNode;
import swim.uri.Uri;
import swim.warp.Envelope;

public abstract class MetaAgent extends AgentNode {

  /**
   * linkTotal grows for the agent's whole life and backs the linkStats lane. linkDelta holds only
   * what has not yet been passed to the parent.
   */
  protected final LinkStats linkTotal;
  protected final LinkStats linkDelta;

  /**
   * These lane fields are null until openLanes runs. Readers copy them into a local and null-check
   * before use.
   */
  volatile DemandLane<LinkStats> linkStats;

  volatile SupplyLane<LogEntry> traceLog;
  volatile SupplyLane<LogEntry> debugLog;
  volatile SupplyLane<LogEntry> infoLog;
  volatile SupplyLane<LogEntry> warnLog;
  volatile SupplyLane<LogEntry> errorLog;
  volatile SupplyLane<LogEntry> failLog;

  /**
   * Wall-clock milliseconds of the last bubble. It starts at zero, so the first stats update
   * always bubbles.
   */
  volatile long bubbleTime;

  public abstract Meta meta();

  public MetaAgent() {
    this.linkTotal = new LinkStats();
    this.linkDelta = new LinkStats();
  }

  @Override
  public void setNodeContext(NodeContext nodeContext) {
    // The lanes need the node context, so they open only after super has stored it.
    super.setNodeContext(nodeContext);
    this.openLanes();
  }

  protected void openLanes() {
    // downlink / uplink stats

    final DemandLane<LinkStats> linkStats =
        demandLane()
            .valueForm(LinkStats.form())
            .observe(new MetaLinkStatsController(this));
    this.openLane(LINK_STATS_URI, linkStats);
    // The field is assigned only after the lane is opened, so cueLinkStats never sees a lane that
    // is not yet open.
    this.linkStats = linkStats;

    // log lanes

    final SupplyLane<LogEntry> traceLog = supplyLane().valueForm(LogEntry.form());
    this.openLane(TRACE_LOG_URI, traceLog);
    this.traceLog = traceLog;

    final SupplyLane<LogEntry> debugLog = supplyLane().valueForm(LogEntry.form());
    this.openLane(DEBUG_LOG_URI, debugLog);
    this.debugLog = debugLog;

    final SupplyLane<LogEntry> infoLog = supplyLane().valueForm(LogEntry.form());
    this.openLane(INFO_LOG_URI, infoLog);
    this.infoLog = infoLog;

    final SupplyLane<LogEntry> warnLog = supplyLane().valueForm(LogEntry.form());
    this.openLane(WARN_LOG_URI, warnLog);
    this.warnLog = warnLog;

    final SupplyLane<LogEntry> errorLog = supplyLane().valueForm(LogEntry.form());
    this.openLane(ERROR_LOG_URI, errorLog);
    this.errorLog = errorLog;

    final SupplyLane<LogEntry> failLog = supplyLane().valueForm(LogEntry.form());
    this.openLane(FAIL_LOG_URI, failLog);
    this.failLog = failLog;
  }

  // Stats updates

  public LinkStats linkStats() {
    // Reports the running total, never the pending delta.
    return this.linkTotal.get();
  }

  public void didOpenDownlink(LinkBinding link) {
    this.linkTotal.didOpenDownlink(link);
    this.linkDelta.didOpenDownlink(link);
    this.didUpdateStats();
  }

  public void didCloseDownlink(LinkBinding link) {
    this.linkTotal.didCloseDownlink(link);
    this.linkDelta.didCloseDownlink(link);
    this.didUpdateStats();
  }

  public void didOpenUplink(LinkBinding link) {
    this.linkTotal.didOpenUplink(link);
    this.linkDelta.didOpenUplink(link);
    this.didUpdateStats();
  }

  public void didCloseUplink(Value linkKey) {
    this.linkTotal.didCloseUplink(linkKey);
    this.linkDelta.didCloseUplink(linkKey);
    this.didUpdateStats();
  }

  public void didPushDown(Envelope envelope) {
    this.linkTotal.didPushDown(envelope);
    this.linkDelta.didPushDown(envelope);
    this.didUpdateStats();
  }

  public void didPushUp(Envelope envelope) {
    this.linkTotal.didPushUp(envelope);
    this.linkDelta.didPushUp(envelope);
    this.didUpdateStats();
  }

  public void setLinkStats(LinkStats stats) {
    // The given stats are applied to both counters through supersede, and then the usual throttled
    // update follows.
    stats.supersede(this.linkTotal, this.linkDelta);
    this.didUpdateStats();
  }

  public void accumulateLinkStats(LinkStats stats) {
    this.linkTotal.accumulate(stats);
    this.linkDelta.accumulate(stats);
    this.didUpdateStats();
  }

  public void didUpdateStats() {
    // Example: bubbleTime is 5000 and a call at 5400 gives 400 < 1000, so it returns without
    // bubbling. A call at 6200 gives 1200 and tries a CAS from 5000 to 6200. If another thread won
    // the CAS first, the loop rereads bubbleTime, finds it recent and breaks. Changes made inside
    // the window stay in the delta until the next update after it.
    do {
      final long oldBubbleTime = this.bubbleTime;
      final long newBubbleTime = System.currentTimeMillis();
      if (newBubbleTime - oldBubbleTime < BUBBLE_INTERVAL) {
        break;
      } else if (BUBBLE_TIME.compareAndSet(this, oldBubbleTime, newBubbleTime)) {
        try {
          this.bubbleStats();
          this.cueStats();
        } catch (Throwable error) {
          // Non-fatal errors from bubbling or cueing go to didFail; fatal ones propagate.
          if (Cont.isNonFatal(error)) {
            this.didFail(error);
          } else {
            throw error;
          }
        }
        break;
      }
    } while (true);
  }

  public void bubbleStats() {
    this.bubbleLinkStats();
  }

  protected void bubbleLinkStats() {
    final Meta metaParent = this.meta().metaParent();
    if (metaParent != null) {
      final MetaAgent parentAgent = metaParent.metaAgent();
      // getAndReset drains the delta, so each change reaches the parent once. The parent then adds
      // it to its own total and delta and runs its own throttled update.
      parentAgent.accumulateLinkStats(this.linkDelta.getAndReset());
    }
  }

  public void cueStats() {
    this.cueLinkStats();
  }

  protected void cueLinkStats() {
    final DemandLane<LinkStats> linkStats = this.linkStats;
    if (linkStats != null) {
      linkStats.cue();
    }
  }

  public void didLogTrace(LogEntry entry) {
    // The entry is pushed locally if the lane is open, then forwarded upward. The recursion ends
    // at the first meta with no parent. A non-fatal error is sent to didFail instead of being
    // thrown.
    try {
      final SupplyLane<LogEntry> traceLog = this.traceLog;
      if (traceLog != null) {
        traceLog.push(entry);
      }
      this.bubbleTraceLog(entry);
    } catch (Throwable error) {
      if (Cont.isNonFatal(error)) {
        this.didFail(error);
      } else {
        throw error;
      }
    }
  }

  protected void bubbleTraceLog(LogEntry entry) {
    final Meta metaParent = this.meta().metaParent();
    if (metaParent != null) {
      final MetaAgent parentAgent = metaParent.metaAgent();
      parentAgent.didLogTrace(entry);
    }
  }

  /**
   * Same flow as trace entries, using the debug lane.
   */
  public void didLogDebug(LogEntry entry) {
    try {
      final SupplyLane<LogEntry> debugLog = this.debugLog;
      if (debugLog != null) {
        debugLog.push(entry);
      }
      this.bubbleDebugLog(entry);
    } catch (Throwable error) {
      if (Cont.isNonFatal(error)) {
        this.didFail(error);
      } else {
        throw error;
      }
    }
  }

  protected void bubbleDebugLog(LogEntry entry) {
    final Meta metaParent = this.meta().metaParent();
    if (metaParent != null) {
      final MetaAgent parentAgent = metaParent.metaAgent();
      parentAgent.didLogDebug(entry);
    }
  }

  /**
   * Same flow as trace entries, using the info lane.
   */
  public void didLogInfo(LogEntry entry) {
    try {
      final SupplyLane<LogEntry> infoLog = this.infoLog;
      if (infoLog != null) {
        infoLog.push(entry);
      }
      this.bubbleInfoLog(entry);
    } catch (Throwable error) {
      if (Cont.isNonFatal(error)) {
        this.didFail(error);
      } else {
        throw error;
      }
    }
  }

  protected void bubbleInfoLog(LogEntry entry) {
    final Meta metaParent = this.meta().metaParent();
    if (metaParent != null) {
      final MetaAgent parentAgent = metaParent.metaAgent();
      parentAgent.didLogInfo(entry);
    }
  }

  /**
   * Same flow as trace entries, using the warn lane.
   */
  public void didLogWarn(LogEntry entry) {
    try {
      final SupplyLane<LogEntry> warnLog = this.warnLog;
      if (warnLog != null) {
        warnLog.push(entry);
      }
      this.bubbleWarnLog(entry);
    } catch (Throwable error) {
      if (Cont.isNonFatal(error)) {
        this.didFail(error);
      } else {
        throw error;
      }
    }
  }

  protected void bubbleWarnLog(LogEntry entry) {
    final Meta metaParent = this.meta().metaParent();
    if (metaParent != null) {
      final MetaAgent parentAgent = metaParent.metaAgent();
      parentAgent.didLogWarn(entry);
    }
  }

  /**
   * Same flow as trace entries, using the error lane.
   */
  public void didLogError(LogEntry entry) {
    try {
      final SupplyLane<LogEntry> errorLog = this.errorLog;
      if (errorLog != null) {
        errorLog.push(entry);
      }
      this.bubbleErrorLog(entry);
    } catch (Throwable error) {
      if (Cont.isNonFatal(error)) {
        this.didFail(error);
      } else {
        throw error;
      }
    }
  }

  protected void bubbleErrorLog(LogEntry entry) {
    final Meta metaParent = this.meta().metaParent();
    if (metaParent != null) {
      final MetaAgent parentAgent = metaParent.metaAgent();
      parentAgent.didLogError(entry);
    }
  }

  /**
   * Same flow as trace entries, using the fail lane.
   */
  public void didLogFail(LogEntry entry) {
    try {
      final SupplyLane<LogEntry> failLog = this.failLog;
      if (failLog != null) {
        failLog.push(entry);
      }
      this.bubbleFailLog(entry);
    } catch (Throwable error) {
      if (Cont.isNonFatal(error)) {
        this.didFail(error);
      } else {
        throw error;
      }
    }
  }

  protected void bubbleFailLog(LogEntry entry) {
    final Meta metaParent = this.meta().metaParent();
    if (metaParent != null) {
      final MetaAgent parentAgent = metaParent.metaAgent();
      parentAgent.didLogFail(entry);
    }
  }

  @Override
  public void close() {
    super.close();
    // This bubble skips the throttle, so the final delta reaches the parent even within the
    // one-second window.
    this.bubbleStats();
  }

  static final Uri LINK_STATS_URI = Uri.parse("linkStats");
  static final Uri TRACE_LOG_URI = Uri.parse("traceLog");
  static final Uri DEBUG_LOG_URI = Uri.parse("debugLog");
  static final Uri INFO_LOG_URI = Uri.parse("infoLog");
  static final Uri WARN_LOG_URI = Uri.parse("warnLog");
  static final Uri ERROR_LOG_URI = Uri.parse("errorLog");
  static final Uri FAIL_LOG_URI = Uri.parse("failLog");

  /**
   * Minimum milliseconds between two bubbles from the same agent.
   */
  static final long BUBBLE_INTERVAL = 1000L;

  /**
   * Lets bubbleTime be compared and set without a lock; the updater requires the field to stay a
   * volatile long.
   */
  static final AtomicLongFieldUpdater<MetaAgent> BUBBLE_TIME =
      AtomicLongFieldUpdater.newUpdater(MetaAgent.class, "bubbleTime");

}
