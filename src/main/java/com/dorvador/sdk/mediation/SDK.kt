/*
 * Lists the ad SDKs as enum constants, each mapped by Gson's SerializedName to its JSON string;
 * @Keep stops shrinkers from removing or renaming them.
 */
package com.dorvador.sdk.mediation

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
enum class SDK {
    @JsonKey("admob")
    ADMOB,

    @JsonKey("meta")
    META,

    @JsonKey("gam")
    GAM,

    @JsonKey("amazon")
    AMAZON,

    @JsonKey("amazon_direct")
    AMAZON_DIRECT,

    @JsonKey("dorvador")
    DORVADOR,

    @JsonKey("liftoff")
    LIFTOFF,

    @JsonKey("headerBiddingAdapter")
    HEADER_BIDDING,

    @JsonKey("ironsource")
    IRONSOURCE,

    @JsonKey("applovin")
    APPLOVIN,

    @JsonKey("ima")
    IMA
}
