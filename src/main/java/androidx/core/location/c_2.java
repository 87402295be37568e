/*
 * Runnable that carries one GnssStatus to a pre-R transport; it wraps the status for the callback
 * only while the transport's executor is still the captured one, so queued updates that have gone
 * stale are dropped.
 */
package androidx.core.location;

import android.location.GnssStatus;

import java.util.concurrent.Executor;

public final class c_2 implements Runnable {
   public final LocationManagerCompat.PreRGnssStatusTransport b;
   public final Executor c;
   public final GnssStatus d;

   public c_2(LocationManagerCompat.PreRGnssStatusTransport transport, Executor executor, GnssStatus status) {
      this.b = transport;
      this.c = executor;
      this.d = status;
   }

   @Override
   public final void run() {
      LocationManagerCompat.PreRGnssStatusTransport transport = this.b;
      Executor executor = this.c;
      GnssStatus status = this.d;
      if (transport.b == executor) {
         GnssStatusCompat.Callback callback = transport.a;
         new GnssStatusWrapper(status);
         callback.getClass();
      }

   }
}
