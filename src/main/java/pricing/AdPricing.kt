package pricing

import ads.mediation2.AdConfiguration2
import ads.mediation2.MediationAdSize
import android.content.Context
import com.google.android.gms.ads.AdSize
import com.dorvador.sdk.mediation.SDK
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The loaders' price and size helpers. A paid event reports what one impression earned, in
 * micros of the currency: an eCPM is that per thousand impressions, a revenue that per impression.
 */
object AdPricing {
    fun convertMicros(micros: Double, sdk: SDK): Double = micros / 1_000.0

    fun toEcpm(micros: Long, sdk: SDK): Double = convertMicros(micros.toDouble(), sdk)

    fun toRevenue(micros: Long, sdk: SDK): Double = micros / 1_000_000.0

    fun toMicros(revenue: Double): Long = (revenue * 1_000_000).roundToLong()

    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /**
     * A banner request's sizes: the sizes the config lists, else the adaptive width and height
     * (in dp; 50 high when only the width is given), else the standard banner.
     */
    fun buildAdSizes(width: Int?, height: Int?, config: AdConfiguration2): Array<AdSize> {
        val listed = config.adSizes.orEmpty().filterIsInstance<MediationAdSize>().map { AdSize(it.width, it.height) }
        return when {
            listed.isNotEmpty() -> listed.toTypedArray()
            width != null -> arrayOf(AdSize(width, height ?: AdSize.BANNER.height))
            else -> arrayOf(AdSize.BANNER)
        }
    }

    /**
     * Sends a bid request: the body of a successful answer (null for no content) goes to onSuccess,
     * an error answer or a failed request to onFailure, on Retrofit's callback thread.
     */
    fun enqueue(call: Call<*>, onFailure: (Throwable) -> Unit, onSuccess: (Any?) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        (call as Call<Any?>).enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                if (response.isSuccessful) onSuccess(response.body()) else onFailure.invoke(HttpException(response))
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) = onFailure.invoke(t)
        })
    }
}
