// Stand-in for Google Mobile Ads (not served by the registry here): the state after initialization (no mediation adapters here).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    /** Each mediation adapter's status by its class name. */
    Map<String, AdapterStatus> getAdapterStatusMap();
}
