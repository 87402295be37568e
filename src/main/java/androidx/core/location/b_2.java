/*
 * Runnable posted for a pre-R GNSS status transport. When it runs, it touches the transport's
 * callback only if the transport's executor field still holds the executor captured at posting, so
 * a task queued for an executor that has since been replaced does nothing.
 */
package androidx.core.location;

import java.util.concurrent.Executor;

public final class b_2 implements Runnable {
   /**
    * Event kind; the three kinds run identical code.
    */
   public final int b;
   public final LocationManagerCompat.PreRGnssStatusTransport c;
   public final Executor d;

   // The kind argument is ignored; this constructor always creates kind 0.
   public b_2(LocationManagerCompat.PreRGnssStatusTransport transport, Executor executor, int kind) {
      this.b = 0;
      this.c = transport;
      this.d = executor;
   }

   /**
    * The extra byte only gives this constructor a different signature from the one above; this
    * form keeps the given kind.
    */
   public b_2(LocationManagerCompat.PreRGnssStatusTransport transport, Executor executor, int kind, byte unused) {
      this.b = kind;
      this.c = transport;
      this.d = executor;
   }

   @Override
   public final void run() {
      switch(this.b) {
         case 0: {
            LocationManagerCompat.PreRGnssStatusTransport transport = this.c;
            Executor executor = this.d;
            // This is a reference identity check against the captured executor, not an equality
            // test.
            if (transport.b == executor) {
               transport.a.getClass();
            }
            return;
         }
         case 1: {
            LocationManagerCompat.PreRGnssStatusTransport transport = this.c;
            Executor executor = this.d;
            if (transport.b == executor) {
               transport.a.getClass();
            }
            return;
         }
         default: {
            LocationManagerCompat.PreRGnssStatusTransport transport = this.c;
            Executor executor = this.d;
            if (transport.b == executor) {
               transport.a.getClass();
            }
         }
      }
   }
}
