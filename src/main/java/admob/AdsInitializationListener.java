/*
 * Completion callback for Mobile Ads initialization that first notifies its owner and then reads
 * the SDK's per-adapter statuses. Variant 0 hands each adapter name and status to
 * AdapterStatusLogger; any other variant walks the same map and reads the name of each state. Both
 * stop quietly when the SDK returns no status or no map.
 */
package admob;

import startup.SdkInitListener;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AdsInitializationListener implements OnInitializationCompleteListener {
    public final int variant;
    public final SdkInitListener owner;

    public AdsInitializationListener(SdkInitListener appOpenAdInstance, int i) {
        this.variant = i;
        this.owner = appOpenAdInstance;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        InitializationStatus initializationStatus2;
        Map<String, AdapterStatus> adapterStatusMap;
        switch (this.variant) {
            case 0:
                // The owner is notified before any status is read, so it hears of completion even
                // when the status lookup below yields nothing.
                this.owner.onInitialized();
                InitializationStatus initializationStatus3 = MobileAds.getInitializationStatus();
                // getInitializationStatus can be null, and so can its map; either case ends the
                // callback with nothing passed on.
                if (initializationStatus3 == null || (adapterStatusMap = initializationStatus3.getAdapterStatusMap()) == null) {
                    return;
                }
                adapterStatusMap.forEach(new AdapterStatusLogger());
                return;
            default:
                this.owner.onInitialized();
                initializationStatus2 = MobileAds.getInitializationStatus();
                if (initializationStatus2 != null) {
                    Map<String, AdapterStatus> adapterStatusMap2 = initializationStatus2.getAdapterStatusMap();
                    if (adapterStatusMap2 != null) {
                        for (Map.Entry<String, AdapterStatus> entry : adapterStatusMap2.entrySet()) {
                            String state = entry.getValue().getInitializationState().name();
                            String key = entry.getKey();
                            Intrinsics.checkNotNull(state);
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
