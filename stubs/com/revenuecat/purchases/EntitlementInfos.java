// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): the active entitlements by id.
package com.revenuecat.purchases;

import java.util.Map;

public final class EntitlementInfos {
    private final Map<String, EntitlementInfo> active;

    EntitlementInfos(Map<String, EntitlementInfo> active) {
        this.active = active;
    }

    public Map<String, EntitlementInfo> getActive() {
        return active;
    }
}
