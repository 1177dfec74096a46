/*
 * Holds a snapshot of host CPU, memory and disk usage and totals plus a start time, with a lazily
 * created shared form that toValue uses to encode it.
 */
package nstream.reflect.model;

import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Value;

public class SystemStats {

  public int cpuUsage;
  public int cpuTotal;

  public long memUsage;
  public long memTotal;

  public long diskUsage;
  public long diskTotal;

  public long startTime;

  public Value toValue() {
    return SystemStats.form().mold(this).toValue();
  }

  // Form

  private static Form<SystemStats> form;

  @Kind
  public static Form<SystemStats> form() {
    if (form == null) {
      form = new SystemStatsForm();
    }
    return form;
  }

}
