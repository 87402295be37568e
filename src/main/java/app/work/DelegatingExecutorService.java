/*
 * Wraps an ExecutorService so that lifecycle calls and execute go straight to it, while each
 * submit builds its own task. AbstractExecutorService.submit calls newTaskFor and gets a
 * CallableFutureTask. It passes that task to execute, and so to the delegate, and returns it. The
 * casts to ListenableFuture rely on CallableFutureTask being one.
 */
package app.work;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

public class DelegatingExecutorService extends AbstractExecutorService implements CallableExecutorService {
    public final ExecutorService delegate;

    public DelegatingExecutorService(ExecutorService delegate) {
        // fails fast on a null delegate
        delegate.getClass();
        this.delegate = delegate;
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.awaitTermination(timeout, unit);
    }

    @Override
    public final void execute(Runnable command) {
        this.delegate.execute(command);
    }

    @Override
    public final boolean isShutdown() {
        return this.delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return this.delegate.isTerminated();
    }

    @Override
    public final void shutdown() {
        this.delegate.shutdown();
    }

    @Override
    public final List shutdownNow() {
        // Returns the delegate's list of tasks that never started.
        return this.delegate.shutdownNow();
    }

    /**
     * Same path as submit(Callable), but typed as ListenableFuture so callers need no cast.
     */
    public final ListenableFuture submitCallable(Callable callable) {
            return (ListenableFuture) super.submit(callable);
        }

        @Override
    public final RunnableFuture newTaskFor(Runnable runnable, Object value) {
            // Executors.callable makes the task yield value on success; submit(Runnable) reaches
            // here with a null value.
            CallableFutureTask futureTask = new CallableFutureTask(Executors.callable(runnable, value));
            return futureTask;
        }

        @Override
    public final RunnableFuture newTaskFor(Callable callable) {
            CallableFutureTask futureTask = new CallableFutureTask(callable);
            return futureTask;
        }

        @Override
    public final Future submit(Runnable command) {
            return (ListenableFuture) super.submit(command);
        }

        @Override
    public final Future submit(Runnable command, Object value) {
            return (ListenableFuture) super.submit(command, value);
        }

        @Override
    public final Future submit(Callable callable) {
            return (ListenableFuture) super.submit(callable);
        }

    @Override
    public final String toString() {
        // Appends the delegate's own string in brackets after this object's default string.
        return super.toString() + "[" + this.delegate + "]";
    }
}
