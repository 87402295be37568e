/*
 * Suspend helpers that wrap a cache entry in LoadSuccess and read the device advertising id.
 */
package ads.mediation2

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal object AdvertisingIdCoroutine {
     suspend fun loadSuccess(entry: CacheEntry): LoadSuccess<CacheEntry> = LoadSuccess(entry)

     suspend fun fetchAdvertisingId(context: Context): String {
    return try {
        // Any exception, or a null id, yields "INVALID_ID".
        AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: "INVALID_ID"
    } catch (e: Exception) {
        "INVALID_ID"
    }
}

}
