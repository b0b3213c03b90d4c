/*
 * Base scheduler that gives each directly scheduled task its own new worker. schedule passes the
 * runnable through SchedulerHooks.onSchedule and wraps it, and the wrapper disposes that worker
 * once the task ends. The drift tolerance is read once at class load from a system property given
 * in minutes, defaults to 15, and is stored in nanoseconds.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {
   static final long driftToleranceNanos;

   static {
      driftToleranceNanos = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15L));
   }

   public Disposable scheduleDirect(Runnable runnable) {
      return this.schedule(runnable, 0L, TimeUnit.NANOSECONDS);
   }

   public Disposable schedule(Runnable runnable, long delay, TimeUnit unit) {
      Scheduler.Worker worker = this.createWorker();
      Runnable decoratedRunnable = SchedulerHooks.onSchedule(runnable);
      Scheduler.ScheduledRunnable task = new Scheduler.ScheduledRunnable(decoratedRunnable, worker);
      worker.schedule(task, delay, unit);
      return task;
   }

   public abstract Scheduler.Worker createWorker();

   static final class ScheduledRunnable implements Runnable, Disposable {
      Thread thread;
      final Runnable action;
      final Scheduler.Worker worker;

      ScheduledRunnable(Runnable action, Scheduler.Worker worker) {
         this.action = action;
         this.worker = worker;
      }

      @Override
      public void dispose() {
         if(this.thread == Thread.currentThread() && this.worker instanceof io.reactivex.internal.schedulers.a) {
            ((io.reactivex.internal.schedulers.a)this.worker).g();
         } else {
            this.worker.dispose();
         }
      }

      @Override
      public void run() {
         // The running thread is recorded so that dispose can tell a call made from inside the
         // task apart from a call made on another thread.
         this.thread = Thread.currentThread();

         try {
            this.action.run();
         } finally {
            // This runs even when the action throws, so the worker is released after every run.
            this.dispose();
            this.thread = null;
         }

      }
   }

   public abstract static class Worker implements Disposable {
      public long now(TimeUnit unit) {
         // The wall clock is converted by truncation, e.g. 1500 ms becomes 1 in TimeUnit.SECONDS.
         return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
      }

      public Disposable schedule(Runnable runnable) {
         return this.schedule(runnable, 0L, TimeUnit.NANOSECONDS);
      }

      public abstract Disposable schedule(Runnable runnable, long delay, TimeUnit unit);
   }
}
