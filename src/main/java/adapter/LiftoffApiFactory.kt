/*
 * Builds the Liftoff API through Retrofit, converting bodies with Gson over a plain OkHttp client;
 * each invoke builds a fresh client.
 */
package adapter

import com.dorvador.sdk.mediation.liftoff.LiftoffApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object LiftoffApiFactory : () -> LiftoffApi {
  override fun invoke(): LiftoffApi {
    val httpClient = OkHttpClient.Builder()

    // A mediation.liftoffBaseUrl system property, when set, replaces the built-in base URL.
    val retrofit = Retrofit.Builder()
      .baseUrl(System.getProperty("mediation.liftoffBaseUrl", "https://rtb.ads.vungle.com/"))
      .client(httpClient.build())
      .addConverterFactory(GsonConverterFactory.create())
      .build()

    return retrofit.create(LiftoffApi::class.java)
  }
}
