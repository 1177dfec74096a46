/*
 * Periodic timer that refreshes the system stats, cues them to observers and reschedules itself
 * one second later.
 */
package nstream.reflect;

import swim.concurrent.AbstractTimer;

final class MetaSystemStatsTimer extends AbstractTimer {

  final MetaSystem system;

  MetaSystemStatsTimer(MetaSystem system) {
    this.system = system;
  }

  @Override
  public void runTimer() {
    system.updateSystemStats();
    system.meta.cueSystemStats();
    this.reschedule(1000L);
  }

}
