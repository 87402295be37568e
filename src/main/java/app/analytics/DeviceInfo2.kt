/*
 * Gathers device identity for analytics: fixed build properties, an advertising id read from
 * Google Play services, and two IpLookupTask blocks launched at construction. The scope runs on IO
 * under a supervisor job, so the constructor returns before those blocks finish. The advertising
 * id is fetched once and cached. Limited ad tracking, a missing id or any exception yields the
 * fixed fallback instead.
 */
package app.analytics

import android.content.Context
import android.os.Build
import app.dorvador.tasks.IpLookupTask
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DeviceInfo2(private val context: Context) : CoroutineScope {

    private val scope = SupervisorJob()
    val fallbackDeviceId = "000-00-00-00"
    val fallbackAdvertisingId = "000-000-000"
    private val sessionId: String = SessionIds.create()
    private val deviceProperties = mutableMapOf<String, String>()

    /** The device's brand, maker, model and system, sent with impressions. */
    val customFields: Map<String, String> get() = deviceProperties

    /**
     * Starts empty and is volatile, so a value written from a background thread is seen by readers
     * on other threads.
     */
    @Volatile
    internal var cachedValue = ""

    /**
     * Empty means not fetched yet; after a fetch it holds the id or the fallback.
     */
    @Volatile
    private var advertisingId: String = ""

    init {
        // Both blocks run on IO: this one through the scope's own context, the next through an
        // explicit IO context that matches it.
        launch(block = IpLookupTask(this, 1))

        launch(block = IpLookupTask(this, 0), context = Dispatchers.IO)

        // The properties are filled in synchronously, so customFields already holds all seven keys
        // when the constructor returns.
        deviceProperties["brd"] = Build.BRAND
        deviceProperties["mfr"] = Build.MANUFACTURER
        deviceProperties["mdl"] = Build.MODEL
        deviceProperties["dev"] = Build.DEVICE
        deviceProperties["prd"] = Build.PRODUCT
        deviceProperties["ver"] = Build.VERSION.RELEASE
        deviceProperties["sdk"] = Build.VERSION.SDK_INT.toString()
    }

    /** The user's id: the advertising id. */
    val deviceId get() = getAdvertisingId()

    /** The public IP address, or the fallback device id when it could not be looked up. */
    val advertisingIdOverride get() = cachedValue

    /**
     * The first call fetches and blocks on the lookup; later calls return the cached value,
     * because the fallback is never empty.
     */
    fun getAdvertisingId(): String {
        if (advertisingId.length > 0) {
            return advertisingId
        }
        fetchAdvertisingId()
        return advertisingId
    }

    internal fun fetchAdvertisingId() {
        // The try is an expression, so every branch, including the catch, assigns a value.
        this.advertisingId = try {
            val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // Limited tracking wins over a present id, so the real id is not used then.
            if (idInfo.isLimitAdTrackingEnabled) {
                fallbackAdvertisingId
            } else {
                idInfo.id ?: fallbackAdvertisingId
            }
        } catch (e: Exception) {
            fallbackAdvertisingId
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + scope
}
