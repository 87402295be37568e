/*
 * Joins two futures for one scheduled job: delegate carries the result, the listeners and the
 * cancelled state, while scheduledFuture, returned by the executor, supplies the delay and
 * ordering. get, addListener, isDone and isCancelled read the delegate; getDelay and compareTo
 * read the schedule.
 */
package app.work;

import forwarding.ForwardingBase;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ForwardingScheduledFuture extends ForwardingBase implements ScheduledFuture, ListenableFuture, Future {

    public final AbstractFuture delegate;
    public final ScheduledFuture scheduledFuture;

    @Override
    public final Object get(long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(j, timeUnit);
    }

    public ForwardingScheduledFuture(AbstractFuture delegate, ScheduledFuture scheduledFuture) {
        this.delegate = delegate;
        this.scheduledFuture = scheduledFuture;
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        delegate.addListener(runnable, executor);
    }

    @Override
    public final boolean cancel(boolean z) {
        // The delegate is cancelled first, and the executor's entry only when that succeeded. A
        // delegate that has already finished leaves its schedule alone, and cancel returns false.
        boolean cancelDelegate = cancelDelegate(z);
        if (cancelDelegate) {
            scheduledFuture.cancel(z);
        }
        return cancelDelegate;
    }

    @Override
    public final int compareTo(Object obj) {
        // The argument must be a Delayed, or the cast throws ClassCastException.
        return scheduledFuture.compareTo((Delayed) obj);
    }

    public final boolean cancelDelegate(boolean z) {
        return delegate.cancel(z);
    }

    @Override
    public final Object delegate() {
        return delegate;
    }

    @Override
    public final long getDelay(TimeUnit timeUnit) {
        return scheduledFuture.getDelay(timeUnit);
    }

    @Override
    public final boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }
}
