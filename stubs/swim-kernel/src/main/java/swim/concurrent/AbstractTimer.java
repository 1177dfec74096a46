// Stand-in for the host framework: a timer run on a shared JDK scheduler.
package swim.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class AbstractTimer {

  ScheduledFuture<?> future;
  boolean cancelled;

  public abstract void runTimer();

  /**
   * Runs the timer once after the delay, in place of any pending run; a cancelled timer stays idle.
   */
  public synchronized void reschedule(long millis) {
    if (!this.cancelled) {
      if (this.future != null) {
        this.future.cancel(false);
      }
      this.future = SCHEDULER.schedule(this::runTimer, millis, TimeUnit.MILLISECONDS);
    }
  }

  public synchronized void cancel() {
    this.cancelled = true;
    if (this.future != null) {
      this.future.cancel(false);
    }
  }

  static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
    final Thread thread = new Thread(runnable, "timer");
    thread.setDaemon(true);
    return thread;
  });

}
