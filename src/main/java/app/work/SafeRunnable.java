/*
 * Runs a Runnable as a future's body, reporting any throwable to the base class's handleException
 * before rethrowing it.
 */
package app.work;

public final class SafeRunnable extends AbstractFutureBase implements Runnable {

    public final Runnable task;

    public SafeRunnable(Runnable runnable) {
        // getClass() rejects a null runnable with NullPointerException at construction.
        runnable.getClass();
        this.task = runnable;
    }

    @Override
    public final String pendingToString() {
        return "task=[" + task + "]";
    }

    @Override
    public final void run() {
        try {
            task.run();
        } catch (Throwable th) {
            super.handleException(th);
            throw th;
        }
    }
}
