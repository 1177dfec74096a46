/*
 * Encodes SystemStats as a record tagged with a system attribute and seven named slots, and
 * decodes such records back by slot name.
 */
package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;
import swim.structure.Value;

final class SystemStatsForm extends Form<SystemStats> {
  @Override
  public String tag() {
    return "system";
  }

  @Override
  public Class<?> type() {
    return SystemStats.class;
  }

  @Override
  public Item mold(SystemStats system) {
    // A null snapshot encodes as extant rather than as an empty record.
    if (system != null) {
      return Record.create(7)
          .attr(tag())
          .slot("cpuUsage", system.cpuUsage)
          .slot("cpuTotal", system.cpuTotal)
          .slot("memUsage", system.memUsage)
          .slot("memTotal", system.memTotal)
          .slot("diskUsage", system.diskUsage)
          .slot("diskTotal", system.diskTotal)
          .slot("startTime", system.startTime);
    }
    return Item.extant();
  }

  @Override
  public SystemStats cast(Item item) {
    final Value value = item.toValue();
    // Decoding requires a defined system header; without one the result is null rather than a
    // zeroed snapshot.
    if (value.header(tag()).isDefined()) {
      final SystemStats system = new SystemStats();
      // An absent slot reads as 0, so a record with only the header decodes to all zeros.
      system.cpuUsage = value.get("cpuUsage").intValue(0);
      system.cpuTotal = value.get("cpuTotal").intValue(0);
      system.memUsage = value.get("memUsage").longValue(0L);
      system.memTotal = value.get("memTotal").longValue(0L);
      system.diskUsage = value.get("diskUsage").longValue(0L);
      system.diskTotal = value.get("diskTotal").longValue(0L);
      system.startTime = value.get("startTime").longValue(0L);
      return system;
    }
    return null;
  }
}
