// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): the error code of a refused purchase.
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    PurchaseNotAllowedError
}
