/*
 * Builds a Retrofit RemoteConfigApiService that uses Gson conversion, 10-second connect, read and
 * write timeouts, and retry on connection failure. Each invoke creates a new OkHttpClient and a
 * new service. The base URL comes from the mediation.configBaseUrl system property, with a default
 * storage host as the fallback.
 */
package app.continuations

import com.dorvador.sdk.mediation.remote_config.RemoteConfigApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

internal object RemoteConfigServiceFactory : () -> RemoteConfigApiService {
    override fun invoke(): RemoteConfigApiService {
        val client = OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .writeTimeout(10000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)

        return Retrofit.Builder()
            .baseUrl(System.getProperty("mediation.configBaseUrl", "https://storage.googleapis.com/"))
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RemoteConfigApiService::class.java)
    }
}
