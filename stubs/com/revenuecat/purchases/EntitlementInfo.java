// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): one entitlement, known by its id.
package com.revenuecat.purchases;

public final class EntitlementInfo {
    final String identifier;

    EntitlementInfo(String identifier) {
        this.identifier = identifier;
    }
}
