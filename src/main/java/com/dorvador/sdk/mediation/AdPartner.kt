package com.dorvador.sdk.mediation

import androidx.annotation.Keep

/**
 * One ad network of the remote config. name holds the SDK constant's name, matched as in
 * SdkAdapter.
 */
@Keep
data class AdPartner(
    val name: String,
    val settings: Settings,
    val isEnabled: Boolean = true,
    val minSdkVersion: String? = null,
    val isInitialized: Boolean? = null,
    val contentRating: String? = null
) {
    val sdk: SDK? get() = SDK.entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
}
