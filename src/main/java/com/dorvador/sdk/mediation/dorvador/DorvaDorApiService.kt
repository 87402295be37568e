/*
 * A Retrofit service that makes a GET to v1/rapi, sending each map entry as a query parameter.
 */
package com.dorvador.sdk.mediation.dorvador

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

internal interface DorvaDorApiService {

    @GET("v1/rapi")
    @Headers("Content-Type: application/json")
    suspend fun getAd(@QueryMap params: Map<String, Any?>): AdResponse
}
