/*
 * A node in a singly linked list of listeners, pairing each Runnable with the Executor that runs
 * it and chaining the nodes through next.
 */
package app.work;

import java.util.concurrent.Executor;

public final class ExecutionListener2 {

    public final Runnable runnable;
    public final Executor executor;
    public ExecutionListener2 next;
    /**
     * EMPTY has neither runnable nor executor; exchangeListeners installs it in place of the list.
     */
    public static final ExecutionListener2 EMPTY = new ExecutionListener2();

    public ExecutionListener2(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }

    public ExecutionListener2() {
        this.runnable = null;
        this.executor = null;
    }
}
