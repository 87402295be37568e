// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): the offerings by id.
package com.revenuecat.purchases;

import java.util.Map;

public final class Offerings {
    private final Map<String, Offering> all;

    Offerings(Map<String, Offering> all) {
        this.all = all;
    }

    public Map<String, Offering> getAll() {
        return all;
    }
}
