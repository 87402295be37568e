// Stand-in for PubMatic OpenWrap (not served by the registry here): a header-bidding bid (no auction runs here, so none is made).
package com.pubmatic.sdk.openwrap.core;

public final class POBBid {
    private final String partnerName;
    private final String impressionId;
    private final double price;
    private final int width;
    private final int height;

    POBBid(String partnerName, String impressionId, double price, int width, int height) {
        this.partnerName = partnerName;
        this.impressionId = impressionId;
        this.price = price;
        this.width = width;
        this.height = height;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public double getPrice() {
        return price;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
