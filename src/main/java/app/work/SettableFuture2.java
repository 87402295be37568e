/*
 * A future completed by hand, either with a value or by following another ListenableFuture.
 */
package app.work;

public final class SettableFuture2 extends AbstractFutureBase {

    public SettableFuture2() {
    }

    public final boolean setValue(Object obj) {
        if (obj == null) {
            // A null value marks a pending future, so a null result is stored as NULL_VALUE.
            obj = AbstractFuture.NULL_VALUE;
        }
        // The swap from null succeeds only once; later calls return false.
        if (AbstractFuture.ATOMIC_HELPER.casValue(this, null, obj)) {
            AbstractFuture.complete(this, false);
            return true;
        }
        return false;
    }

    public final boolean setFuture(ListenableFuture listenableFuture) {
        Object obj;
        listenableFuture.getClass();
        Object obj2 = this.value;
        if (obj2 == null) {
            // A source that has already finished is copied at once.
            if (listenableFuture.isDone()) {
                Object futureValue = AbstractFuture.getFutureValue(listenableFuture);
                if (!AbstractFuture.ATOMIC_HELPER.casValue(this, null, futureValue)) {
                    return false;
                }
                AbstractFuture.complete(this, false);
                return true;
            }
            SetFutureRunnable setFutureRunnable = new SetFutureRunnable(this, listenableFuture);
            // Storing the SetFutureRunnable as the pending value makes other setters fail and lets
            // the listener recognise its own claim later.
            if (AbstractFuture.ATOMIC_HELPER.casValue(this, null, setFutureRunnable)) {
                try {
                    listenableFuture.addListener(setFutureRunnable, DirectExecutor.INSTANCE);
                    return true;
                } catch (Throwable th) {
                    try {
                        // If adding the listener throws, the future tries to fail with that
                        // throwable. It falls back to the shared Failure if wrapping it throws
                        // too, and still reports true.
                        obj = new Failure(th);
                    } catch (Error | Exception unused) {
                        obj = Failure.failure;
                    }
                    AbstractFuture.ATOMIC_HELPER.casValue(this, setFutureRunnable, obj);
                    return true;
                }
            }
            obj2 = this.value;
        }
        // A future that is already cancelled passes the cancellation on to the given future, with
        // the same flag.
        if (obj2 instanceof Cancellation) {
            listenableFuture.cancel(((Cancellation) obj2).cancellable);
        }
        return false;
    }
}
