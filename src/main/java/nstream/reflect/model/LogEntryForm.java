package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;
import swim.structure.Text;
import swim.structure.Value;
import swim.uri.Uri;

/**
 * Turns entries into records headed by their level attribute, and turns such records back into
 * entries.
 */
final class LogEntryForm extends Form<LogEntry> {

  @Override
  public Class<?> type() {
    return LogEntry.class;
  }

  @Override
  public Item mold(LogEntry entry) {
    if (entry != null) {
      // The level is the record's attribute; empty node and lane URIs are left out.
      final Record record = Record.create(5).attr(entry.tag).slot("time", entry.time);
      if (entry.nodeUri.isDefined()) {
        record.slot("node", Text.from(entry.nodeUri.toString()));
      }
      if (entry.laneUri.isDefined()) {
        record.slot("lane", Text.from(entry.laneUri.toString()));
      }
      return record.slot("message", entry.message);
    } else {
      // A null entry molds to extant rather than failing.
      return Item.extant();
    }
  }

  @Override
  public LogEntry cast(Item item) {
    final Value value = item.toValue();
    // Only a record headed by one of the level attributes is an entry; any other value gives null.
    for (String tag : TAGS) {
      // Tags are tried in TAGS order, and the first header found wins.
      if (value.header(tag).isDefined()) {
        final Uri nodeUri = value.get("node").coerce(Uri.form());
        final Uri laneUri = value.get("lane").coerce(Uri.form());
        // A missing time slot reads as 0.
        return new LogEntry(tag, value.get("time").longValue(0L), nodeUri, laneUri, value.get("message"));
      }
    }
    return null;
  }

  /**
   * Must list every tag that LogEntry makes, or cast returns null for those entries.
   */
  static final String[] TAGS = {"trace", "debug", "info", "warn", "error", "fail"};

}
