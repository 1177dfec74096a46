package nstream.reflect;

import java.io.File;
import java.lang.management.ManagementFactory;

import com.sun.management.OperatingSystemMXBean;

import nstream.reflect.model.ProcessStats;
import nstream.reflect.model.SystemStats;

/**
 * Reads this machine's and this process's figures for an edge, about once a second while the edge
 * is open. CPU figures are in percent of one processor, so the totals are 100 per processor; memory
 * and disk figures are in bytes, and the start time in milliseconds since the epoch.
 */
public class MetaSystem {

  final MetaEdge meta;
  final MetaSystemStatsTimer timer;

  /**
   * Each update builds new stats objects and swaps these references, so a reader always gets a
   * whole snapshot and never a half-written one.
   */
  volatile ProcessStats processStats;
  volatile SystemStats systemStats;

  public MetaSystem(MetaEdge meta) {
    this.meta = meta;
    this.timer = new MetaSystemStatsTimer(this);
    this.processStats = new ProcessStats();
    this.systemStats = new SystemStats();
  }

  public ProcessStats processStats() {
    return this.processStats;
  }

  public SystemStats systemStats() {
    return this.systemStats;
  }

  public void open() {
    // A delay of zero takes the first reading as soon as the edge opens.
    this.timer.reschedule(0L);
  }

  public void close() {
    this.timer.cancel();
  }

  public void updateSystemStats() {
    final OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
    // For example, 4 processors give 400.
    final int cpuTotal = 100 * os.getAvailableProcessors();

    final SystemStats systemStats = new SystemStats();
    systemStats.cpuTotal = cpuTotal;
    // A negative load means the figure is not available yet.
    systemStats.cpuUsage = (int) Math.round(Math.max(0.0, os.getCpuLoad()) * cpuTotal);
    systemStats.memTotal = os.getTotalMemorySize();
    systemStats.memUsage = os.getTotalMemorySize() - os.getFreeMemorySize();
    // Sums over every file-system root.
    for (File root : File.listRoots()) {
      systemStats.diskTotal += root.getTotalSpace();
      systemStats.diskUsage += root.getTotalSpace() - root.getFreeSpace();
    }
    systemStats.startTime = ManagementFactory.getRuntimeMXBean().getStartTime();

    final Runtime runtime = Runtime.getRuntime();
    final ProcessStats processStats = new ProcessStats();
    processStats.cpuTotal = cpuTotal;
    // Clamped the same way as the system load. For example, a load of 0.25 on 4 processors gives
    // 100.
    processStats.cpuUsage = (int) Math.round(Math.max(0.0, os.getProcessCpuLoad()) * cpuTotal);
    // Heap figures: the limit is the JVM's maximum, and usage is allocated heap minus free heap.
    processStats.memTotal = runtime.maxMemory();
    processStats.memUsage = runtime.totalMemory() - runtime.freeMemory();

    // The two swaps are separate, so a reader may briefly see new system stats together with old
    // process stats.
    this.systemStats = systemStats;
    this.processStats = processStats;
  }

}
