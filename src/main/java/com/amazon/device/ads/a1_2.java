/*
 * Thread body that shuts down one of the DtbThreadService executors when it runs. It raises the a
 * flag on the shared threadServiceInstance before doing so, and b chooses which executor is shut
 * down.
 */
package com.amazon.device.ads;

public final class a1_2 extends Thread {
    public final int b;
    public final DtbThreadService c;

    public a1_2(DtbThreadService dtbThreadService, int i) {
        this.b = i;
        this.c = dtbThreadService;
    }

    @Override
    public final void run() {
        int i = this.b;
        DtbThreadService dtbThreadService = this.c;
        // Case 0 shuts down the service's b pool without a null check; any other value shuts down
        // c, which is skipped when null.
        switch (i) {
            case 0:
                DtbThreadService.threadServiceInstance.a = true;
                p0_2.a("App is shutting down, terminating the fixed thread pool");
                dtbThreadService.b.shutdown();
                return;
            default:
                DtbThreadService.threadServiceInstance.a = true;
                p0_2.a("App is shutting down, terminating the thread pool");
                if (dtbThreadService.c != null) {
                    dtbThreadService.c.shutdown();
                }
                return;
        }
    }
}
