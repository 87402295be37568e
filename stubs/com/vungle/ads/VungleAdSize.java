// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: a banner size in dp.
package com.vungle.ads;

public final class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(320, 50);

    private final int width;
    private final int height;

    private VungleAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The placeholder draws at any size, so the size asked for is valid as it is. */
    public static VungleAdSize getValidAdSizeFromSize(int width, int height, String placementId) {
        return new VungleAdSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
