// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): the log level the app sets.
package com.revenuecat.purchases;

public enum LogLevel {
    DEBUG
}
