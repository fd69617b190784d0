/*
 * Runs the subclass's wakeUp over and over on a one-thread scheduled executor, waiting the set
 * duration before the first run and between runs. activate builds the executor when needed and
 * replaces any current schedule, deactivate cancels it, and shutdown also stops the executor. Each
 * run goes through internalWakeUp, which calls wakeUp, then afterWakeUp, and logs any throwable.
 * handleLock guards the executor, the handle and the duration. setDuration must set a positive
 * value before activate, because scheduleAtFixedRate rejects a period of zero.
 */
package Helper.Automation;

import Helper.DateAccessor;
import Helper.logging.LogEx;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class DefaultAutomation implements IAutomation
{
   private static final String START_TAG   = "\r\n[! ";
   /**
    * In milliseconds. A sleep longer than this is logged in minutes, so a duration of 300000 logs
    * "5 minutes", while 90000 logs "90 seconds".
    */
   private static final int    TWO_MINUTES = 2 * 60 * 1000;



   protected int                          priority          = 4;
   private long                           duration;
   private long                           seconds;
   private ScheduledExecutorService       scheduler         = null;
   private ScheduledFuture< ? >           handle;
   private final Object                   handleLock        = new Object();


   /*
    * @see Helper.Automation.IAutomation#activate()
    */
   @Override
   public void activate()
   {
      synchronized (handleLock)
      {
         if (this.scheduler == null)
         {
            this.scheduler = Executors.newScheduledThreadPool(1);
         }
         if (this.handle != null)
         {
            // Passing true also interrupts a run that is in progress, not only future runs.
            this.handle.cancel(Boolean.TRUE);
         }
         LogEx.info(getLogPrefix().append(" is going to sleep ").append((duration > TWO_MINUTES) ? (this.seconds / 60) + " minutes ..." : this.seconds + " seconds ...").toString());
         this.handle = this.scheduler.scheduleAtFixedRate(new WakeUp(), duration, duration, TimeUnit.MILLISECONDS);
      }
   }



   /*
    * @see Helper.Automation.IAutomation#deactivate()
    */
   @Override
   public void deactivate()
   {
      synchronized (handleLock)
      {
         if (this.handle == null)
         {
            return;
         }
         this.handle.cancel(Boolean.TRUE);
         this.handle = null;
      }
      LogEx.info(getLogPrefix().append(" deactivated.").toString());
   }



   /*
    * @see Helper.Automation.IAutomation#shutdown()
    */
   @Override
   public void shutdown()
   {
      synchronized (handleLock)
      {
         deactivate();
         if (this.scheduler != null)
         {
            // shutdownNow interrupts a running wake-up. Clearing the field lets a later activate
            // build a fresh executor.
            this.scheduler.shutdownNow();
            this.scheduler = null;
         }
      }
   }



   /*****************
    * Internal Code *
    *****************/

   protected void internalWakeUp()
   {
      final long timestamp = System.currentTimeMillis();
      LogEx.info(getLogPrefix().append(" woken up.").toString());
      // Clamping keeps Thread.setPriority from throwing for a value outside MIN_PRIORITY to
      // MAX_PRIORITY.
      Thread.currentThread().setPriority(Math.max(Math.min(priority, Thread.MAX_PRIORITY), Thread.MIN_PRIORITY));
      try
      {
         try
         {
            wakeUp();
         }
         finally
         {
            afterWakeUp();
         }
      }
      catch (final Throwable ex)
      {
         // Catching here keeps the schedule alive, since a fixed-rate task that throws gets no
         // further runs.
         LogEx.severe(getLogPrefix().append(": Exception occured: ").append(ex.getLocalizedMessage()).append("\nGoing back to sleep.").toString());
      }
      LogEx.info(getLogPrefix().append(" needed ").append(System.currentTimeMillis() - timestamp).append(" ms to execute.").toString());
      synchronized (handleLock)
      {
         LogEx.info(getLogPrefix().append(" is going to sleep ").append((duration > TWO_MINUTES) ? (this.seconds / 60) + " minutes ..." : this.seconds + " seconds ...").toString());
      }
   }



   protected void afterWakeUp()
   {
      /* Nothing to do */
   }



   protected void setDuration(final long duration)
   {
      synchronized (handleLock)
      {
         // An unchanged value returns early, so an active schedule is not restarted and its timing
         // is not reset.
         if (this.duration == duration)
         {
            return;
         }
         this.duration = duration;
         this.seconds = this.duration / 1000;
         // Only an active schedule is restarted, and the new duration then sets both the first
         // delay and the period.
         if (this.handle != null)
         {
            deactivate();
            activate();
         }
      }
   }



   protected StringBuilder getLogPrefix()
   {
      // A new builder is returned each time so callers can append to it. It holds a line break,
      // "[! ", the current time in medium format, "] " and the automation name.
      return new StringBuilder(START_TAG).append(DateAccessor.format(new Date(System.currentTimeMillis()), DateFormat.MEDIUM)).append("] ").append(getAutomationName());
   }



   protected String getAutomationName()
   {
      return getClass().getName();
   }


   class WakeUp implements Runnable
   {
      @Override
      public void run()
      {
         internalWakeUp();
      }
   }


}
