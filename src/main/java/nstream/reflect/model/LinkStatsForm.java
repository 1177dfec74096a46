/*
 * Converts LinkStats to and from a flat record of named number slots. It writes only counters
 * above zero and rebuilds the command average from the stored total size.
 */
package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;

final class LinkStatsForm extends Form<LinkStats> {

  @Override
  public Class<?> type() {
    return LinkStats.class;
  }

  @Override
  public Item mold(LinkStats stats) {
    if (stats != null) {
      // Twelve is the most slots mold can write: eleven counters plus the derived upCommandSize.
      final Record record = Record.create(12);
      if (stats.downLinkCount > 0) {
        record.slot("downLinkCount", stats.downLinkCount);
      }
      if (stats.downMessageCount > 0) {
        record.slot("downMessageCount", stats.downMessageCount);
      }
      if (stats.downEventCount > 0) {
        record.slot("downEventCount", stats.downEventCount);
      }
      if (stats.downCommandCount > 0) {
        record.slot("downCommandCount", stats.downCommandCount);
      }
      if (stats.downMessageRateMax > 0) {
        record.slot("downMessageRateMax", stats.downMessageRateMax);
      }
      if (stats.upLinkCount > 0) {
        record.slot("upLinkCount", stats.upLinkCount);
      }
      if (stats.upMessageCount > 0) {
        record.slot("upMessageCount", stats.upMessageCount);
      }
      if (stats.upEventCount > 0) {
        record.slot("upEventCount", stats.upEventCount);
      }
      // The three command slots are written together and only when there were commands.
      // upCommandSize is the total, so 4 commands averaging 12 give 48.
      if (stats.upCommandCount > 0) {
        record.slot("upCommandCount", stats.upCommandCount);
        record.slot("upCommandSize", stats.upCommandCount * stats.upCommandAvgSize);
        record.slot("upCommandAvgSize", stats.upCommandAvgSize);
      }
      if (stats.upMessageRateMax > 0) {
        record.slot("upMessageRateMax", stats.upMessageRateMax);
      }
      return record;
    } else {
      return Item.extant();
    }
  }

  @Override
  public LinkStats cast(Item item) {
    final Item value = item.toValue();
    final LinkStats stats = new LinkStats();
    stats.downLinkCount = value.get("downLinkCount").longValue(0);
    stats.downMessageCount = value.get("downMessageCount").longValue(0);
    stats.downEventCount = value.get("downEventCount").longValue(0);
    stats.downCommandCount = value.get("downCommandCount").longValue(0);
    stats.downMessageRateMax = value.get("downMessageRateMax").longValue(0);
    stats.upLinkCount = value.get("upLinkCount").longValue(0);
    stats.upMessageCount = value.get("upMessageCount").longValue(0);
    stats.upEventCount = value.get("upEventCount").longValue(0);
    // Rebuilds the average from the total: 48 over 4 gives 12. Missing slots read as 0, and a
    // missing count divides by 1.
    stats.upCommandAvgSize = value.get("upCommandSize").longValue(0)
        / value.get("upCommandCount").longValue(1);
    stats.upCommandCount = value.get("upCommandCount").longValue(0);
    stats.upMessageRateMax = value.get("upMessageRateMax").longValue(0);

    return stats;
  }

}
