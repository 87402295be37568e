package adapter

import android.content.Context
import app.analytics.DeviceInfo2
import tracking.RequestIdGenerator
import com.dorvador.sdk.mediation.liftoff.LiftoffAdRequest
import com.dorvador.sdk.mediation.liftoff.LiftoffApi
import retrofit2.Call

/**
 * Liftoff (Vungle) API requests and SDK initialization.
 *
 * Handles:
 * - SDK initialization with context and app ID
 * - Ad request construction and API calls
 * - User data and device info collection
 *
 * @property api Lazy-initialized Liftoff API client
 * @property adIdentifierHelper Device info helper for advertising ID
 * @property packageName Application package name
 * @property appId Application identifier
 */
internal object LiftoffRequests {
    /**
     * The client is built on first use, so nothing is created until a bid request is made.
     */
    private val api: LiftoffApi by lazy(LiftoffApiFactory)
    private lateinit var adIdentifierHelper: DeviceInfo2
    private lateinit var packageName: String
    private lateinit var  appId: String

    /**
     * InitCallback.onSuccess calls this. Any createAdRequest before it throws
     * UninitializedPropertyAccessException.
     */
    fun initialize(context: Context, appId: String) {
        adIdentifierHelper = DeviceInfo2(context)
        packageName = context.packageName
        this.appId = appId
    }

    fun createAdRequest(adUnitId: String, bidToken: String): Call<*> {
        val request = LiftoffAdRequest()
        request.id = RequestIdGenerator.generate()

        // Only the first impression is filled. If imp is null or empty, the ad unit and bid token
        // are not sent.
        request.imp?.firstOrNull()?.let { imp ->
            imp.id = "1"
            imp.tagid = adUnitId
            imp.ext.vungle.bidtoken = bidToken
        }

        // The user agent falls back to an empty string when the http.agent property is unset.
        request.device.ua = System.getProperty("http.agent") ?: ""
        request.device.ifa = adIdentifierHelper.getAdvertisingId()

        val user = request.user
        // The user id reuses the advertising ID that is also sent as the device ifa.
        user.id = adIdentifierHelper.getAdvertisingId()

        val app = request.app
        app.id = appId
        app.publisher.id = "YOUR_LIFTOFF_PUBLISHER_ID"
        app.bundle = packageName

        request.test = 0

        return api.getAd(request)
    }
}
