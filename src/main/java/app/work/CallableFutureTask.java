/*
 * A future that runs a Callable once, through a FutureRunner held in task. run() executes the
 * runner and then sets task to null, and afterDone() does the same, so a later run() finds null
 * and does nothing. When the future is cancelled with the cancellable flag set, afterDone()
 * interrupts the thread that is running the task.
 */
package app.work;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.locks.LockSupport;

public final class CallableFutureTask extends AbstractFuture implements RunnableFuture, TrustedFuture {

    public CallableFutureTask(Callable callable) {
        task = new FutureRunner(this, callable);
    }

    // On cancellation with interruption, interrupts the running thread and unparks it if it was parked.
    @Override
    public final void afterDone() {
        FutureRunner futureRunner;
        Runnable andSet;
        Object obj = value;
        // Acts only for a Cancellation whose cancellable flag is true, and only while a runner is
        // still attached.
        if ((obj instanceof Cancellation) && ((Cancellation) obj).cancellable && (futureRunner = task) != null) {
            NoOpTask noOpTask = FutureRunner.PARKED;
            NoOpTask noOpTask2 = FutureRunner.DONE;
            andSet = (Runnable) futureRunner.get();
            if (andSet instanceof Thread) {
                OwnedSyncTask ownedSyncTask = new OwnedSyncTask(futureRunner);
                OwnedSyncTask.setOwnerThread(ownedSyncTask, Thread.currentThread());
                // Swapping in an OwnedSyncTask first means the interrupt is sent only if the
                // runner still held that same thread.
                if (futureRunner.compareAndSet(andSet, ownedSyncTask)) {
                    try {
                        ((Thread) andSet).interrupt();
                    } finally {
                        // If the runner marked itself PARKED meanwhile, it is waiting in
                        // LockSupport and needs an unpark to see DONE.
                        if ((Runnable) futureRunner.getAndSet(noOpTask2) == noOpTask) {
                            LockSupport.unpark((Thread) andSet);
                        }
                    }
                }
            }
        }
        task = null;
    }

    public volatile FutureRunner task;

    @Override
    public final String pendingToString() {
        FutureRunner futureRunner = task;
        if (futureRunner == null) {
            return super.pendingToString();
        }
        return "task=[" + futureRunner + "]";
    }

    @Override
    public final boolean isCancelled() {
        return value instanceof Cancellation;
    }

    @Override
    public final void run() {
        FutureRunner futureRunner = task;
        if (futureRunner != null) {
            futureRunner.run();
        }
        task = null;
    }
}
