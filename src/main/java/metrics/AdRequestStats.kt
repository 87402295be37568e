package metrics

import android.content.Context

/** The key-values sent as targeting with each ad request of the app. */
class AdRequestStats(context: Context?) {
    val params = LinkedHashMap<String, String?>()
}
