/*
 * Builds a new analytics API client on every invocation by wiring an OkHttp client into a
 * Gson-converting Retrofit instance.
 */
package app.dorvador.tasks

import com.dorvador.sdk.mediation.analytics.AnalyticsApiService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AnalyticsServiceFactory : Function0<AnalyticsApiService> {
    override fun invoke(): AnalyticsApiService {

        // Connect, read and write each time out after three seconds, and failed connections are
        // not retried, so an unreachable endpoint fails fast.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(3000, TimeUnit.MILLISECONDS)
            .readTimeout(3000, TimeUnit.MILLISECONDS)
            .writeTimeout(3000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .build()

        // A mediation.analyticsBaseUrl system property overrides the default base URL.
        val apiService = Retrofit.Builder()
            .baseUrl(System.getProperty("mediation.analyticsBaseUrl", "https://logs.mediation.example/"))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AnalyticsApiService::class.java)

        return apiService
    }
}
