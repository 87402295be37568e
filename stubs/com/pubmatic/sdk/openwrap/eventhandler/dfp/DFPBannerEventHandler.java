// Stand-in for PubMatic OpenWrap's Ad Manager banner event handler (not served by the registry here): no ad server is asked.
package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.pubmatic.sdk.openwrap.core.POBBid;

public final class DFPBannerEventHandler {
    public interface DFPConfigListener {
        void configure(AdManagerAdView adView, AdManagerAdRequest.Builder requestBuilder, POBBid bid);
    }

    public DFPBannerEventHandler(Context context, String adUnitId, AdSize... adSizes) {
    }

    /** The stand-in sends no Ad Manager request, so there is none to configure. */
    public void setConfigListener(DFPConfigListener listener) {
    }
}
