/*
 * Performs the atomic field operations of AbstractFuture and its waiter nodes through five
 * AtomicReferenceFieldUpdater instances supplied by the caller. Setters on a Waiter use lazySet.
 * The compare-and-swap methods retry until the field holds something other than the expected
 * value. The exchange methods swap in a sentinel and return the previous chain. Each updater must
 * match the class and field of the object passed in, or the updater throws at run time.
 */
package app.work;

import pricing.AdPricing;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaterAtomicHelper extends AdPricing {

    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater waiterNextUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater listenerNextUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    public FieldUpdaterAtomicHelper(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater3, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater4, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater5) {
        this.threadUpdater = atomicReferenceFieldUpdater;
        this.waiterNextUpdater = atomicReferenceFieldUpdater2;
        this.listenersUpdater = atomicReferenceFieldUpdater3;
        this.listenerNextUpdater = atomicReferenceFieldUpdater4;
        this.valueUpdater = atomicReferenceFieldUpdater5;
    }

    @Override
    public final void setNext(Waiter waiter, Waiter waiter2) {
        // lazySet is an ordered store without a full fence, so other threads may not see it at
        // once.
        waiterNextUpdater.lazySet(waiter, waiter2);
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        threadUpdater.lazySet(waiter, thread);
    }

    @Override
    public final boolean casValue(AbstractFuture abstractFuture, Object obj, Object obj2) {
        Object obj3;
        do {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = valueUpdater;
            // True means this call moved the value from obj to obj2. If the re-read still shows
            // obj the loop tries again; any other value means another thread changed it first, so
            // the result is false.
            if (atomicReferenceFieldUpdater.compareAndSet(abstractFuture, obj, obj2)) {
                return true;
            }
            obj3 = atomicReferenceFieldUpdater.get(abstractFuture);
        } while (obj3 == obj);
        return false;
    }

    @Override
    public final boolean casWaiters(AbstractFuture abstractFuture, Waiter waiter, Waiter waiter2) {
        Object obj;
        do {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = listenersUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(abstractFuture, waiter, waiter2)) {
                return true;
            }
            obj = atomicReferenceFieldUpdater.get(abstractFuture);
        } while (obj == waiter);
        return false;
    }

    @Override
    public final boolean casListeners(AbstractFuture abstractFuture, ExecutionListener2 executionListener2, ExecutionListener2 executionListener22) {
        Object obj;
        do {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = listenerNextUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(abstractFuture, executionListener2, executionListener22)) {
                return true;
            }
            obj = atomicReferenceFieldUpdater.get(abstractFuture);
        } while (obj == executionListener2);
        return false;
    }

    @Override
    public final ExecutionListener2 exchangeListeners(AbstractFuture abstractFuture) {
        // Afterwards the field holds EMPTY, and the returned chain is whatever was registered
        // before the swap.
        return (ExecutionListener2) listenerNextUpdater.getAndSet(abstractFuture, ExecutionListener2.EMPTY);
    }

    @Override
    public final Waiter exchangeWaiters(AbstractFuture abstractFuture) {
        // Same swap for waiters, leaving Waiter.SENTINEL in the field.
        return (Waiter) listenersUpdater.getAndSet(abstractFuture, Waiter.SENTINEL);
    }
}
