/*
 * Counts link and message traffic for one scope in volatile long fields that many threads update
 * lock-free through the static field updaters. Link open and close callbacks move the link counts
 * up and down. Push callbacks tally messages by kind and keep a running average of upward command
 * sizes. getAndReset drains an interval's counts into a fresh snapshot but keeps each direction's
 * message peak. accumulate folds such snapshots into a total, supersede publishes this instance's
 * values into a total and records the change in a delta, and toValue hands the fields to
 * LinkStatsForm.
 */
package nstream.reflect.model;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import swim.recon.Recon;
import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Value;
import swim.system.LinkBinding;
import swim.warp.CommandMessage;
import swim.warp.Envelope;
import swim.warp.EventMessage;

public class LinkStats {
  /**
   * Up and down traffic are tracked separately, and every field is a volatile long because the
   * field updaters below accept only that type.
   */
  public volatile long downLinkCount;
  public volatile long downMessageCount;
  public volatile long downEventCount;
  public volatile long downCommandCount;
  /**
   * The rate max fields are not cleared by getAndReset. On a live instance they hold the highest
   * per-interval message count seen so far, while a snapshot holds only how far the latest
   * interval rose above that peak.
   */
  public volatile long downMessageRateMax;
  public volatile long upLinkCount;
  public volatile long upMessageCount;
  public volatile long upEventCount;
  public volatile long upCommandCount;
  /**
   * Mean body size of upward commands, weighted by upCommandCount and stored truncated to a whole
   * number.
   */
  public volatile long upCommandAvgSize;
  public volatile long upMessageRateMax;

  /**
   * The link count is the number of opens minus closes; the link argument itself is not read.
   */
  public void didOpenDownlink(LinkBinding link) {
    DOWN_LINK_COUNT.incrementAndGet(this);
  }

  public void didCloseDownlink(LinkBinding link) {
    DOWN_LINK_COUNT.decrementAndGet(this);
  }

  public void didOpenUplink(LinkBinding link) {
    UP_LINK_COUNT.incrementAndGet(this);
  }

  public void didCloseUplink(Value linkKey) {
    UP_LINK_COUNT.decrementAndGet(this);
  }

  /**
   * Every envelope counts as a message, but only events and commands get a second tally, so other
   * envelope kinds raise downMessageCount alone.
   */
  public void didPushDown(Envelope envelope) {
    DOWN_MESSAGE_COUNT.incrementAndGet(this);
    if (envelope instanceof EventMessage) {
      DOWN_EVENT_COUNT.incrementAndGet(this);
    } else if (envelope instanceof CommandMessage) {
      DOWN_COMMAND_COUNT.incrementAndGet(this);
    }
  }

  public void didPushUp(Envelope envelope) {
    UP_MESSAGE_COUNT.incrementAndGet(this);
    if (envelope instanceof EventMessage) {
      UP_EVENT_COUNT.incrementAndGet(this);
    } else if (envelope instanceof CommandMessage) {
      // Fold the command body's size into the running average.
      long oldSize, newSize;
      // The loop retries whenever another thread swaps the average between the read and the
      // compareAndSet. Example: an average of 10 over 4 commands and a body whose Recon size is 20
      // give (10*4+20)/5 = 12.
      do {
        oldSize = this.upCommandAvgSize;
        final long oldCommandCount = this.upCommandCount;
        final long commandSize = Recon.sizeOf(envelope.body());
        // Math.max keeps the divisor at least 1, and integer division truncates the result.
        newSize = (oldSize * oldCommandCount + commandSize) / Math.max(1, oldCommandCount + 1);
      } while (!UP_COMMAND_AVG_SIZE.compareAndSet(this, oldSize, newSize));
      // The count rises only after the new average is stored, so the next update weights the
      // average by the count this update used plus one.
      UP_COMMAND_COUNT.incrementAndGet(this);
    }
  }

  /**
   * Adds another instance's counters into this one field by field. The rate max fields are summed
   * too: snapshots carry only the rise over the previous peak, so summing one source's rises
   * rebuilds its peak.
   */
  public void accumulate(LinkStats stats) {
    DOWN_LINK_COUNT.addAndGet(this, stats.downLinkCount);
    DOWN_MESSAGE_COUNT.addAndGet(this, stats.downMessageCount);
    DOWN_EVENT_COUNT.addAndGet(this, stats.downEventCount);
    DOWN_COMMAND_COUNT.addAndGet(this, stats.downCommandCount);
    DOWN_MESSAGE_RATE_MAX.addAndGet(this, stats.downMessageRateMax);
    UP_LINK_COUNT.addAndGet(this, stats.upLinkCount);
    UP_MESSAGE_COUNT.addAndGet(this, stats.upMessageCount);
    UP_EVENT_COUNT.addAndGet(this, stats.upEventCount);
    // The command average is merged as a weighted mean before the count grows. Example: 10 over 4
    // commands here and 20 over 6 there give (40+120)/10 = 16.
    long oldSize, newSize;
    do {
      oldSize = this.upCommandAvgSize;
      final long oldCommandCount = this.upCommandCount;
      newSize = (oldSize * oldCommandCount + stats.upCommandAvgSize * stats.upCommandCount)
              / Math.max(1, oldCommandCount + stats.upCommandCount);
    } while (!UP_COMMAND_AVG_SIZE.compareAndSet(this, oldSize, newSize));
    UP_COMMAND_COUNT.addAndGet(this, stats.upCommandCount);
    UP_MESSAGE_RATE_MAX.addAndGet(this, stats.upMessageRateMax);
  }

  /**
   * Reads every field of this instance first, then swaps each into total and adds the difference
   * from total's previous value into delta. Example: total.downLinkCount 3 and this.downLinkCount
   * 5 leave total at 5 and add 2 to delta; a drop yields a negative delta.
   */
  public void supersede(LinkStats total, LinkStats delta) {
    final long newDownLinkCount = this.downLinkCount;
    final long newDownMessageCount = this.downMessageCount;
    final long newDownEventCount = this.downEventCount;
    final long newDownCommandCount = this.downCommandCount;
    final long newDownMessageRateMax = this.downMessageRateMax;
    final long newUpLinkCount = this.upLinkCount;
    final long newUpMessageCount = this.upMessageCount;
    final long newUpEventCount = this.upEventCount;
    final long newUpCommandAvgSize = this.upCommandAvgSize;
    final long newUpCommandCount = this.upCommandCount;
    final long newUpMessageRateMax = this.upMessageRateMax;
    final long oldDownLinkCount = DOWN_LINK_COUNT.getAndSet(total, newDownLinkCount);
    final long oldDownMessageCount = DOWN_MESSAGE_COUNT.getAndSet(total, newDownMessageCount);
    final long oldDownEventCount = DOWN_EVENT_COUNT.getAndSet(total, newDownEventCount);
    final long oldDownCommandCount = DOWN_COMMAND_COUNT.getAndSet(total, newDownCommandCount);
    final long oldDownMessageRateMax = DOWN_MESSAGE_RATE_MAX.getAndSet(total, newDownMessageRateMax);
    final long oldUpLinkCount = UP_LINK_COUNT.getAndSet(total, newUpLinkCount);
    final long oldUpMessageCount = UP_MESSAGE_COUNT.getAndSet(total, newUpMessageCount);
    final long oldUpEventCount = UP_EVENT_COUNT.getAndSet(total, newUpEventCount);
    final long oldUpCommandAvgSize = UP_COMMAND_AVG_SIZE.getAndSet(total, newUpCommandAvgSize);
    final long oldUpCommandCount = UP_COMMAND_COUNT.getAndSet(total, newUpCommandCount);
    final long oldUpMessageRateMax = UP_MESSAGE_RATE_MAX.getAndSet(total, newUpMessageRateMax);
    DOWN_LINK_COUNT.addAndGet(delta, newDownLinkCount - oldDownLinkCount);
    DOWN_MESSAGE_COUNT.addAndGet(delta, newDownMessageCount - oldDownMessageCount);
    DOWN_EVENT_COUNT.addAndGet(delta, newDownEventCount - oldDownEventCount);
    DOWN_COMMAND_COUNT.addAndGet(delta, newDownCommandCount - oldDownCommandCount);
    DOWN_MESSAGE_RATE_MAX.addAndGet(delta, newDownMessageRateMax - oldDownMessageRateMax);
    UP_LINK_COUNT.addAndGet(delta, newUpLinkCount - oldUpLinkCount);
    UP_MESSAGE_COUNT.addAndGet(delta, newUpMessageCount - oldUpMessageCount);
    UP_EVENT_COUNT.addAndGet(delta, newUpEventCount - oldUpEventCount);
    UP_COMMAND_AVG_SIZE.addAndGet(delta, newUpCommandAvgSize - oldUpCommandAvgSize);
    UP_COMMAND_COUNT.addAndGet(delta, newUpCommandCount - oldUpCommandCount);
    UP_MESSAGE_RATE_MAX.addAndGet(delta, newUpMessageRateMax - oldUpMessageRateMax);
  }

  /**
   * Each counter is swapped to zero atomically, so a concurrent increment lands in either this
   * snapshot or the next one.
   */
  public LinkStats getAndReset() {
    final LinkStats stats = new LinkStats();
    stats.downLinkCount = DOWN_LINK_COUNT.getAndSet(this, 0L);
    stats.downMessageCount = DOWN_MESSAGE_COUNT.getAndSet(this, 0L);
    stats.downEventCount = DOWN_EVENT_COUNT.getAndSet(this, 0L);
    stats.downCommandCount = DOWN_COMMAND_COUNT.getAndSet(this, 0L);
    // Example of peak tracking: with a stored peak of 10 and 15 messages this interval, the
    // snapshot gets 5 and the peak becomes 15. A later interval of 12 leaves the peak unchanged
    // and gives the snapshot 0.
    final long downMessageRateMax = this.downMessageRateMax;
    if (stats.downMessageCount > downMessageRateMax) {
      stats.downMessageRateMax = stats.downMessageCount - downMessageRateMax;
      DOWN_MESSAGE_RATE_MAX.set(this, stats.downMessageCount);
    }
    stats.upLinkCount = UP_LINK_COUNT.getAndSet(this, 0L);
    stats.upMessageCount = UP_MESSAGE_COUNT.getAndSet(this, 0L);
    stats.upEventCount = UP_EVENT_COUNT.getAndSet(this, 0L);
    stats.upCommandAvgSize = UP_COMMAND_AVG_SIZE.getAndSet(this, 0L);
    stats.upCommandCount = UP_COMMAND_COUNT.getAndSet(this, 0L);
    final long upMessageRateMax = this.upMessageRateMax;
    if (stats.upMessageCount > upMessageRateMax) {
      stats.upMessageRateMax = stats.upMessageCount - upMessageRateMax;
      UP_MESSAGE_RATE_MAX.set(this, stats.upMessageCount);
    }
    return stats;
  }

  /**
   * Copies each field without resetting it. The copy is not atomic across fields, so counters may
   * come from slightly different moments.
   */
  public LinkStats get() {
    final LinkStats stats = new LinkStats();
    stats.downLinkCount = this.downLinkCount;
    stats.downMessageCount = this.downMessageCount;
    stats.downEventCount = this.downEventCount;
    stats.downCommandCount = this.downCommandCount;
    stats.downMessageRateMax = this.downMessageRateMax;
    stats.upLinkCount = this.upLinkCount;
    stats.upMessageCount = this.upMessageCount;
    stats.upEventCount = this.upEventCount;
    stats.upCommandCount = this.upCommandCount;
    stats.upCommandAvgSize = this.upCommandAvgSize;
    stats.upMessageRateMax = this.upMessageRateMax;
    return stats;
  }

  public Value toValue() {
    return form().mold(this).toValue();
  }

  /**
   * Field updaters give atomic operations on the volatile fields above without an AtomicLong
   * object per field. Each name string must match a volatile long field, or newUpdater throws when
   * the class loads.
   */
  static final AtomicLongFieldUpdater<LinkStats> DOWN_LINK_COUNT =
      AtomicLongFieldUpdater.newUpdater(LinkStats.class, "downLinkCount");
  static final AtomicLongFieldUpdater<LinkStats> DOWN_MESSAGE_COUNT =
      AtomicLongFieldUpdater.newUpdater(LinkStats.class, "downMessageCount");
  static final AtomicLongFieldUpdater<LinkStats> DOWN_EVENT_COUNT =
      AtomicLongFieldUpdater.newUpdater(LinkStats.class, "downEventCount");
  static final AtomicLongFieldUpdater<LinkStats> DOWN_COMMAND_COUNT =
      AtomicLongFieldUpdater.newUpdater(LinkStats.class, "downCommandCount");
  static final AtomicLongFieldUpdater<LinkStats> DOWN_MESSAGE_RATE_MAX =
      AtomicLongFieldUpdater.newUpdater(LinkStats.class, "downMessageRateMax");
  static final AtomicLongFieldUpdater<LinkStats> UP_LINK_COUNT =
      AtomicLongFieldUpdater.newUpdater(LinkStats.class, "upLinkCount");
  static final AtomicLongFieldUpdater<LinkStats> UP_MESSAGE_COUNT =
      AtomicLongFieldUpdater.newUpdater(LinkStats.class, "upMessageCount");
  static final AtomicLongFieldUpdater<LinkStats> UP_EVENT_COUNT =
      AtomicLongFieldUpdater.newUpdater(LinkStats.class, "upEventCount");
  static final AtomicLongFieldUpdater<LinkStats> UP_COMMAND_COUNT =
      AtomicLongFieldUpdater.newUpdater(LinkStats.class, "upCommandCount");
  static final AtomicLongFieldUpdater<LinkStats> UP_COMMAND_AVG_SIZE =
      AtomicLongFieldUpdater.newUpdater(LinkStats.class, "upCommandAvgSize");
  static final AtomicLongFieldUpdater<LinkStats> UP_MESSAGE_RATE_MAX =
      AtomicLongFieldUpdater.newUpdater(LinkStats.class, "upMessageRateMax");

  private static Form<LinkStats> form;

  /**
   * The form is created on the first call and cached in a static field; that one form then molds
   * every instance.
   */
  @Kind
  public static Form<LinkStats> form() {
    if (form == null) {
      form = new LinkStatsForm();
    }
    return form;
  }

}
