package pricing

import android.content.Context
import com.dorvador.sdk.mediation.SDK
import kotlin.math.roundToInt

/**
 * The loaders' price and size helpers. A paid event reports what one impression earned, in
 * micros of the currency: an eCPM is that per thousand impressions, a revenue that per impression.
 */
object AdPricing {
    fun convertMicros(micros: Double, sdk: SDK): Double = micros / 1_000.0

    fun toEcpm(micros: Long, sdk: SDK): Double = convertMicros(micros.toDouble(), sdk)

    fun toRevenue(micros: Long, sdk: SDK): Double = micros / 1_000_000.0

    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
