/*
 * Callable that defers one static helper call, chosen by kind a, to whatever thread runs it,
 * passing target b and argument c. The helpers are on the bitmap loader (given bytes or a Uri), on
 * remote config (given custom signals or settings), on the config cache client (given a config
 * container), and on a thread-pool executor companion (given a callable and a function).
 */
package androidx.media3.datasource;

import android.net.Uri;

import com.google.firebase.remoteconfig.CustomSignals;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

public final class d_2 implements Callable {
   public final int a;
   public final Object b;
   public final Object c;

   public d_2(int kind, Object target, Object argument) {
      this.a = kind;
      this.b = target;
      this.c = argument;
   }

   @Override
   public final Object call() throws Exception {
      // The casts depend on a, so pairing the wrong objects with a kind throws ClassCastException,
      // and any kind above 4 takes the executor case.
      switch(this.a) {
         case 0:
            return DataSourceBitmapLoader.a((DataSourceBitmapLoader)this.b, (byte[])this.c);
         case 1:
            return DataSourceBitmapLoader.c((DataSourceBitmapLoader)this.b, (Uri)this.c);
         case 2:
            return FirebaseRemoteConfig.c((FirebaseRemoteConfig)this.b, (CustomSignals)this.c);
         case 3:
            return FirebaseRemoteConfig.a((FirebaseRemoteConfig)this.b, (FirebaseRemoteConfigSettings)this.c);
         case 4:
            return ConfigCacheClient.b((ConfigCacheClient)this.b, (ConfigContainer)this.c);
         default:
            return VungleThreadPoolExecutor.Companion.a((Callable)this.b, (Function0)this.c);
      }
   }
}
