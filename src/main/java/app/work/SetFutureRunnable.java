/*
 * A listener that copies future's result into owner once future completes.
 */
package app.work;

public final class SetFutureRunnable implements Runnable {
    public final SettableFuture2 owner;
    public final ListenableFuture future;

    public SetFutureRunnable(SettableFuture2 settableFuture2, ListenableFuture listenableFuture) {
        this.owner = settableFuture2;
        this.future = listenableFuture;
    }

    @Override
    public final void run() {
        // The owner's value was already replaced by something other than this runnable, so there
        // is nothing left to copy.
        if (owner.value != this) {
            return;
        }
        Object futureValue = AbstractFuture.getFutureValue(future);
        // Only one completion can move the owner's value away from this runnable.
        if (AbstractFuture.ATOMIC_HELPER.casValue(owner, this, futureValue)) {
            AbstractFuture.complete(owner, false);
        }
    }
}
