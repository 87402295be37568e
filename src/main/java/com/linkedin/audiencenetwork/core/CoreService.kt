/*
 * A Service that also adds and removes network callbacks, adds app-component callbacks, and
 * suspendingly fetches a bidder token.
 */
package com.linkedin.audiencenetwork.core

import android.net.ConnectivityManager

interface CoreService: Service {
    fun addNetworkCallback(callback: ConnectivityManager.NetworkCallback)
    fun removeNetworkCallback(callback: ConnectivityManager.NetworkCallback)
    fun addAppComponentCallback(callback: () -> Unit)
    suspend fun fetchBidderToken(): Any?
}
