// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): an error with its code and message.
package com.revenuecat.purchases;

public final class PurchasesError {
    private final PurchasesErrorCode code;
    private final String message;

    PurchasesError(PurchasesErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public PurchasesErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PurchasesError(" + code + ", " + message + ")";
    }
}
