// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: why an init, load or play failed.
package com.vungle.ads;

public final class VungleError {
    /** The stand-in's codes: no fill, an ad that is not ready to play, no activity to play it over. */
    static final int NO_FILL = 1;
    static final int NOT_READY = 2;
    static final int NO_ACTIVITY = 3;

    private final int code;
    private final String errorMessage;

    public VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "VungleError(" + code + ", " + errorMessage + ")";
    }
}
