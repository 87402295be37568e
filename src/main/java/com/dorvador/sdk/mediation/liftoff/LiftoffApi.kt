package com.dorvador.sdk.mediation.liftoff

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The Liftoff bid endpoint: an OpenRTB bid request for one ad unit, answered with its bids (no
 * content when there is none).
 */
internal interface LiftoffApi {
    @POST("bid")
    fun getAd(@Body request: LiftoffAdRequest): Call<LiftoffAdResponse>
}
