/*
 * Retrofit interface with two suspend calls: logEvent posts a JSON list of Event records to
 * v1/sdklog with an X-Client-Secret header.
 */
package com.dorvador.sdk.mediation.analytics

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface AnalyticsApiService {

    @Headers("Content-Type: application/json")
    @POST("v1/sdklog")
    suspend fun logEvent(@Header("X-Client-Secret") secret: String, @Body event: List<Event>): Response<Any?>

    /**
     * The request target comes entirely from the url argument, and the raw body is returned.
     */
    @GET
    suspend fun recordEvent(@Url url: String): ResponseBody

}
