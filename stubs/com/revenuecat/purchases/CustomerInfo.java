// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): the customer's entitlements.
package com.revenuecat.purchases;

public final class CustomerInfo {
    private final EntitlementInfos entitlements;

    CustomerInfo(EntitlementInfos entitlements) {
        this.entitlements = entitlements;
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }
}
