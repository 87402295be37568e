/*
 * Runnable that wraps a FutureRunner and can record an owner thread through
 * AbstractOwnableSynchronizer. Running it does nothing, and its string is that of the wrapped
 * task.
 */
package app.work;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnedSyncTask extends AbstractOwnableSynchronizer implements Runnable {
    public final FutureRunner task;

    public OwnedSyncTask(FutureRunner task) {
        this.task = task;
    }

    /**
     * Exposes the protected setExclusiveOwnerThread to any caller; passing null clears the
     * recorded owner.
     */
    public static void setOwner(OwnedSyncTask syncTask, Thread thread) {
        syncTask.setExclusiveOwnerThread(thread);
    }

    @Override
    public final void run() {
        
    }

    @Override
    public final String toString() {
        return task.toString();
    }
}
