/*
 * Checks the stats model's arithmetic and its Recon forms. It covers command sizes averaged and
 * merged by count, interval rates kept by getAndReset, and supersede turning gauges into totals
 * and deltas. It also covers counters below one being left out of a value and read back as zero,
 * the HostStats flag defaults, and a mold-cast-mold round trip for each model type.
 */
package nstream.reflect.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import swim.collections.FingerTrieSeq;
import swim.structure.Form;
import swim.structure.Record;
import swim.structure.Text;
import swim.structure.Value;
import swim.uri.Uri;
import swim.util.Builder;
import swim.warp.CommandMessage;
import swim.warp.EventMessage;

/**
 * The stats arithmetic and the forms, as their comments spell them out.
 */
class StatsTest {

  /**
   * Builds a command with empty node and lane URIs, so only the body text differs between the
   * messages the tests push.
   */
  static CommandMessage command(String body) {
    return new CommandMessage(Uri.empty(), Uri.empty(), Text.from(body));
  }

  @Test
  void commandSizesAverageAndMergeByWeight() {
    final LinkStats stats = new LinkStats();
    stats.didPushUp(command("ab"));
    stats.didPushUp(command("abcd"));
    stats.didPushUp(command("abcdef"));
    stats.didPushUp(new EventMessage(Uri.empty(), Uri.empty(), Text.from("abcdefghij")));
    assertEquals(3L, stats.upCommandCount);
    assertEquals(1L, stats.upEventCount);
    // Three commands with bodies of 2, 4 and 6 characters average to (2 + 4 + 6) / 3 = 4. The
    // event's 10-character body is counted apart and does not enter this average, which would
    // otherwise be 5.5.
    assertEquals(4L, stats.upCommandAvgSize);
    final LinkStats other = new LinkStats();
    other.didPushUp(command("abcdefghijklmnop"));
    stats.accumulate(other);
    assertEquals(4L, stats.upCommandCount);
    // The merge is weighted by count: (3 × 4 + 1 × 16) / 4 = 28 / 4 = 7. A plain mean of the two
    // averages would give 10.
    assertEquals(7L, stats.upCommandAvgSize);
  }

  @Test
  void getAndResetKeepsTheHighestRateAndReturnsWhatBeatsIt() {
    final LinkStats stats = new LinkStats();
    final long[] rates = new long[3];
    final int[] counts = {3, 5, 1};
    for (int i = 0; i < counts.length; i += 1) {
      for (int j = 0; j < counts[i]; j += 1) {
        stats.didPushDown(new EventMessage(Uri.empty(), Uri.empty(), Text.from("x")));
      }
      // Each call hands back the counts since the previous call and clears them on stats, which is
      // why the final count below is 0.
      final LinkStats interval = stats.getAndReset();
      assertEquals(counts[i], interval.downMessageCount);
      rates[i] = interval.downMessageRateMax;
    }
    // The rates 3, 2 and 0 are how far each interval's count beat the highest seen before it. The
    // first is 3 − 0 = 3 and the second is 5 − 3 = 2; the third interval's count of 1 falls short
    // of 5 and gives 0.
    assertEquals(3L, rates[0]);
    assertEquals(2L, rates[1]);
    assertEquals(0L, rates[2]);
    // The running stats keep the highest interval count, 5, even though their message counter was
    // reset.
    assertEquals(5L, stats.downMessageRateMax);
    assertEquals(0L, stats.downMessageCount);
  }

  @Test
  void supersedeMovesGaugesIntoTotalsAndTheirChangeIntoDeltas() {
    final LinkStats linkTotal = new LinkStats();
    final LinkStats linkDelta = new LinkStats();
    linkTotal.upLinkCount = 10L;
    final LinkStats links = new LinkStats();
    links.upLinkCount = 14L;
    // Each gauge is copied into the total and its change is written into the delta: 14 − 10 = 4.
    links.supersede(linkTotal, linkDelta);
    assertEquals(14L, linkTotal.upLinkCount);
    assertEquals(4L, linkDelta.upLinkCount);

    final DataStats dataTotal = new DataStats();
    final DataStats dataDelta = new DataStats();
    dataTotal.pageLoadCount = 2L;
    final DataStats data = new DataStats();
    data.dataSize = 7L;
    data.pageLoadCount = 5L;
    // supersedeLocal moves only the local figures. The dataSize of 7 against an empty total gives
    // a delta of 7, while the total's pageLoadCount stays at 2.
    data.supersedeLocal(dataTotal, dataDelta);
    assertEquals(7L, dataDelta.dataSize);
    assertEquals(2L, dataTotal.pageLoadCount);
    data.supersede(dataTotal, dataDelta);
    // The full supersede then takes page loads too: 5 − 2 = 3.
    assertEquals(3L, dataDelta.pageLoadCount);

    final StoreStats storeTotal = new StoreStats();
    final StoreStats storeDelta = new StoreStats();
    storeTotal.dataSize = 100L;
    final StoreStats store = new StoreStats();
    store.dataSize = 90L;
    store.commitCount = 3L;
    store.supersede(storeTotal, storeDelta);
    // A gauge that shrinks gives a negative delta, 90 − 100 = −10. The commitCount of 3 against a
    // total of 0 gives 3.
    assertEquals(-10L, storeDelta.dataSize);
    assertEquals(3L, storeDelta.commitCount);
  }

  @Test
  void formsLeaveOutCountersBelowOneAndReadThemBackAsZero() {
    final LinkStats links = new LinkStats();
    links.downLinkCount = -1L;
    links.upLinkCount = 2L;
    // A negative count is left out of the value entirely, and casting back yields 0 rather than
    // −1.
    assertEquals(Value.absent(), links.toValue().get("downLinkCount"));
    assertEquals(0L, LinkStats.form().cast(links.toValue()).downLinkCount);
    assertEquals(2L, LinkStats.form().cast(links.toValue()).upLinkCount);
    final DataStats data = new DataStats();
    data.leafCount = -3L;
    // With only a negative leafCount set, every field is left out and the value is an empty
    // record.
    assertEquals(Record.create(), data.toValue());
    final StoreStats store = new StoreStats();
    store.storeSize = -4L;
    assertEquals(0L, StoreStats.form().cast(store.toValue()).storeSize);
    // A laneCount of −1 passed to the constructor also reads back as 0.
    final LaneStats lane = new LaneStats(Uri.parse("messages"), -1L, new LinkStats());
    assertEquals(0L, LaneStats.form().cast(lane.toValue()).laneCount);
  }

  @Test
  void hostStatsFormDefaultsConnectedAndReplica() {
    final Form<HostStats> form = HostStats.form();
    // The remote host is built with connected false, and it keeps that false through mold and
    // cast.
    final HostStats remote = form.cast(new HostStats(Uri.parse("h"), true, false, false, false, false, false, null, null).toValue());
    assertTrue(remote.isRemote());
    assertFalse(remote.isConnected());
    final HostStats local = new HostStats(Uri.parse("h"), false, true, true, true, false, false, null, null);
    // Neither connected nor replica appears in this local host's value, yet casting it back gives
    // true for both.
    assertEquals(Value.absent(), local.toValue().get("connected"));
    assertEquals(Value.absent(), local.toValue().get("replica"));
    assertTrue(form.cast(local.toValue()).isConnected());
    assertTrue(form.cast(local.toValue()).isReplica());
    // A local host built with other flags reads back as not a replica, so replica does not come
    // back true for every local host.
    assertFalse(form.cast(new HostStats(Uri.empty(), false, true, false, false, false, false, null, null).toValue()).isReplica());
    // A record holding only a primary slot does not cast to a HostStats; the form answers null.
    assertNull(form.cast(Record.create().slot("primary", true)));
  }

  /**
   * Molds once, then casts and molds again and compares the two values. A field lost or altered in
   * either direction shows as a mismatch, reported with the first value's text.
   */
  static <T> void roundTrips(Form<T> form, T object) {
    final Value value = form.mold(object).toValue();
    assertEquals(value, form.mold(form.cast(value)).toValue(), value.toString());
  }

  @Test
  void eachModelValueMoldsAndCastsBack() {
    final LinkStats links = new LinkStats();
    links.didOpenUplink(null);
    links.didPushUp(command("hello"));
    links.didPushDown(new EventMessage(Uri.empty(), Uri.empty(), Text.from("hi")));
    roundTrips(LinkStats.form(), links);
    final DataStats data = new DataStats();
    data.dataSize = 3L;
    data.didLoadPage(4L);
    roundTrips(DataStats.form(), data);
    final StoreStats store = new StoreStats();
    store.didCommit(9L);
    store.didCompact();
    roundTrips(StoreStats.form(), store);
    final ProcessStats process = new ProcessStats();
    process.cpuTotal = 200;
    process.memUsage = 5L;
    roundTrips(ProcessStats.form(), process);
    final SystemStats system = new SystemStats();
    system.diskTotal = 7L;
    system.startTime = 11L;
    roundTrips(SystemStats.form(), system);
    final RouterStats router = new RouterStats();
    router.didOpenNode(Text.from("/chat/room"));
    final LaneStats lane = new LaneStats(Uri.parse("messages"), 1L, links);
    // The node is opened just before the lane is accumulated under it, so getOrCreateNodeStats has
    // an entry with lane figures for the NodeStats round trip.
    router.accumulate(Text.from("/chat/room"), lane);
    roundTrips(LaneStats.form(), lane);
    roundTrips(NodeStats.form(), router.getOrCreateNodeStats(Text.from("/chat/room")));
    roundTrips(RouterStats.form(), router);
    final HostStats host = new HostStats(Uri.parse("warp://h"), true, true, false, true, false, true, links, process);
    roundTrips(HostStats.form(), host);
    final Builder<HostStats, FingerTrieSeq<HostStats>> hosts = FingerTrieSeq.builder();
    hosts.add(host);
    final PartStats part = new PartStats(Text.from("a"), links, hosts.bind());
    roundTrips(PartStats.form(), part);
    final Builder<PartStats, FingerTrieSeq<PartStats>> parts = FingerTrieSeq.builder();
    parts.add(part);
    roundTrips(MeshStats.form(), new MeshStats(Uri.parse("net"), links, parts.bind()));
    // Both a failure entry and an info entry must survive the round trip.
    roundTrips(LogEntry.form(), LogEntry.fail(Uri.parse("/chat/room"), Uri.parse("messages"), new IllegalStateException("boom")));
    roundTrips(LogEntry.form(), LogEntry.info(Record.create().slot("n", 1L)));
  }

}
