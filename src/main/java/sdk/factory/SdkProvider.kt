/*
 * Builds a dependency chosen by kind: 0 gives a configuration provider; any other value gives the
 * database's event DAO, or null when getInstance returns null.
 */
package sdk.factory

import android.content.Context
import ads.mediation2.AdConfigurationProvider
import ads.mediation2.Logger2
import ads.mediation2.RemoteConfiguration
import com.dorvador.sdk.mediation.analytics.db.AnalyticsDatabase

class SdkProvider(private val context: Context, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            // Only the first Logger2 value is checked; if it is not ROOM this throws.
            0 -> when (Logger2.values()[0]) {
                Logger2.ROOM -> {
                    AdConfigurationProvider(RemoteConfiguration(), context)
                }
                else -> throw IllegalStateException("No configuration store")
            }
            else -> AnalyticsDatabase.getInstance(context)?.eventDao()
        }
    }
}
