/*
 * Schedules tasks on the wrapped ScheduledExecutorService but returns futures that also accept
 * listeners. Each method wraps the task in a future that also runs it, hands that wrapper to the
 * delegate, and pairs the wrapper with the delegate's ScheduledFuture in a
 * ForwardingScheduledFuture.
 */
package app.work;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ListeningScheduledExecutor extends DelegatingExecutorService implements ScheduledExecutorService {

    public final ScheduledExecutorService delegate;

    public ListeningScheduledExecutor(ScheduledExecutorService scheduledExecutorService) {
        super(scheduledExecutorService);
        this.delegate = scheduledExecutorService;
    }

    @Override
    public final ScheduledFuture schedule(
            Callable callable,
            long delay,
            TimeUnit timeUnit
    ) {
        CallableFutureTask forCallable = new CallableFutureTask(callable);
        // The same CallableFutureTask is both the job the delegate runs and the future that
        // receives its result.
        return new ForwardingScheduledFuture(forCallable, delegate.schedule(forCallable, delay, timeUnit));
    }

    @Override
    public final ScheduledFuture scheduleAtFixedRate(
            Runnable runnable,
            long initialDelay,
            long delay,
            TimeUnit timeUnit
    ) {
        SafeRunnable forRunnable = new SafeRunnable(runnable);
        // SafeRunnable lets a task's exception reach the delegate, and under the
        // ScheduledExecutorService contract that stops later runs.
        return new ForwardingScheduledFuture(forRunnable, delegate.scheduleAtFixedRate(forRunnable, initialDelay, delay, timeUnit));
    }

    @Override
    public final ScheduledFuture scheduleWithFixedDelay(
            Runnable runnable,
            long initialDelay,
            long delay,
            TimeUnit timeUnit
    ) {
        SafeRunnable forRunnable = new SafeRunnable(runnable);
        return new ForwardingScheduledFuture(forRunnable, delegate.scheduleWithFixedDelay(forRunnable, initialDelay, delay, timeUnit));
    }


    @Override
    public final ScheduledFuture schedule(
            Runnable runnable,
            long delay,
            TimeUnit timeUnit
    ) {
        // Executors.callable turns the runnable into a callable that returns null, so get() yields
        // null on success.
        CallableFutureTask forRunnable = new CallableFutureTask(Executors.callable(runnable, null));
        return new ForwardingScheduledFuture(forRunnable, delegate.schedule(forRunnable, delay, timeUnit));
    }
}
