// Stand-in for PubMatic OpenWrap's Ad Manager interstitial event handler (not served by the registry here): no ad server is asked.
package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import android.content.Context;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.pubmatic.sdk.openwrap.core.POBBid;

public final class DFPInterstitialEventHandler {
    public interface DFPConfigListener {
        void configure(AdManagerAdRequest.Builder requestBuilder, POBBid bid);
    }

    public DFPInterstitialEventHandler(Context context, String adUnitId) {
    }

    /** The stand-in sends no Ad Manager request, so there is none to configure. */
    public void setConfigListener(DFPConfigListener listener) {
    }
}
