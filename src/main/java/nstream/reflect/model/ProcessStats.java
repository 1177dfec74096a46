/*
 * Holds a snapshot of process CPU and memory usage and totals, with a lazily created shared form
 * that toValue uses to encode it as a process record.
 */
package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Value;

public class ProcessStats {

  public int cpuUsage;
  public int cpuTotal;

  public long memUsage;
  public long memTotal;

  public Value toValue() {
    return ProcessStats.form().mold(this).toValue();
  }

  // Form

  private static Form<ProcessStats> form;

  @Kind
  public static Form<ProcessStats> form() {
    if (form == null) {
      form = new ProcessStatsForm();
    }
    return form;
  }

}
