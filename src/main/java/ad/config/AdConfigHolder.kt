/*
 * Holds two lazy values built from AdConfigTask with ids 0 and 1; configMap reads the second, cast
 * to a map.
 */
package ad.config

import android.content.Context
import com.bumptech.glide.c_2
import util.LazyValue
import ads.mediation2.AdConfigurationProvider
import adtasks.AdConfigTask

class AdConfigHolder(context: Context, val adConfigurationProvider: AdConfigurationProvider) {

    val lazyPrimary: LazyValue = c_2.E(AdConfigTask(this, 0))

    val lazyMap: LazyValue = c_2.E(AdConfigTask(this, 1))

    val configMap get() = lazyMap.value as Map<*, *>
}
