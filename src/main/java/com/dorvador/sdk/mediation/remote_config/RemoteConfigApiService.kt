/*
 * Retrofit service that fetches a JSON object from a full URL passed on each call.
 */
package com.dorvador.sdk.mediation.remote_config

import com.google.gson.JsonObject
import retrofit2.http.GET
import retrofit2.http.Url

internal interface RemoteConfigApiService {
    @GET
    suspend fun fetchJsonFromUrl(@Url url: String): JsonObject
}
