// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): a completed store transaction (never made here).
package com.revenuecat.purchases.models;

public final class StoreTransaction {
    StoreTransaction() {
    }
}
