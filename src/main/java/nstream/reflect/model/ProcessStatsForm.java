/*
 * Encodes ProcessStats as a record tagged with a process attribute and four named slots, and
 * decodes such records back by slot name.
 */
package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Item;
import swim.structure.Record;
import swim.structure.Value;

final class ProcessStatsForm extends Form<ProcessStats> {
  @Override
  public String tag() {
    return "process";
  }

  @Override
  public Class<?> type() {
    return ProcessStats.class;
  }

  @Override
  public Item mold(ProcessStats process) {
    // A null snapshot encodes as extant rather than as an empty record.
    if (process != null) {
      return Record.create(4)
          .attr(tag())
          .slot("cpuUsage", process.cpuUsage)
          .slot("cpuTotal", process.cpuTotal)
          .slot("memUsage", process.memUsage)
          .slot("memTotal", process.memTotal);
    }
    return Item.extant();
  }

  @Override
  public ProcessStats cast(Item item) {
    final Value value = item.toValue();
    // Only values with the process attribute are read, also where it stands inside a host record.
    // Any other value gives null.
    if (value.getAttr(tag()).isDefined()) {
      final ProcessStats process = new ProcessStats();
      // An absent slot reads as 0, so a record with only the attribute decodes to a snapshot of
      // all zeros.
      process.cpuUsage = value.get("cpuUsage").intValue(0);
      process.cpuTotal = value.get("cpuTotal").intValue(0);
      process.memUsage = value.get("memUsage").longValue(0L);
      process.memTotal = value.get("memTotal").longValue(0L);
      return process;
    }
    return null;
  }
}
