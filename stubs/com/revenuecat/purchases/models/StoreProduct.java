// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): a store product with its price and period.
package com.revenuecat.purchases.models;

public final class StoreProduct {
    public final String id;
    private final Price price;
    private final Period period;

    public StoreProduct(String id, Price price, Period period) {
        this.id = id;
        this.price = price;
        this.period = period;
    }

    public Price getPrice() {
        return price;
    }

    public Period getPeriod() {
        return period;
    }
}
