package ads.aps.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import android.widget.Toast
import androidx.room.Room
import androidx.room.RoomDatabase
import attributes.Flexibility
import attributes.TypeAttributes
import com.dorvador.sdk.mediation.analytics.db.AnalyticsDatabase
import com.dorvador.sdk.mediation.database.AdsSterDatabase
import com.amazon.aps.ads.util.adview.ApsAdViewImpl
import com.amazon.device.ads.k0_2
import com.amazon.device.ads.o1_2
import com.amazon.device.ads.z0_2
import com.safedk.android.utils.Logger
import descriptors.TypeParameterDescriptor
import device.DeviceData
import erasure.TypeParameterUpperBoundEraser
import events.EventListener
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import logging.AdLogger
import org.json.JSONObject
import resolve.DescriptorUtils
import storage.StorageManager
import model.types.KotlinType
import types.SimpleType
import model.types.TypeProjection
import types.TypeProjectionImpl
import types.TypeUtils
import types.Variance

class AdWebUtils() : EventListener {

    constructor(storageManager: StorageManager) : this() {
        ConcurrentHashMap<Any, Any>(3, 1.0f, 2)
    }

    override fun onEvent(event: Any?) {
        // No-op
    }

    @Synchronized
    fun getAnalyticsDatabase(context: Context): AnalyticsDatabase? {
        // Double-checked under @Synchronized, so concurrent callers share one instance. The
        // application context is used so the database never holds an Activity.
        if (AnalyticsDatabase.n == null) {
            val applicationContext = context.applicationContext
            val builder: RoomDatabase.Builder<AnalyticsDatabase> =
                Room.databaseBuilder(applicationContext, AnalyticsDatabase::class.java, "analytics_db")
            // If the schema version changes and no migration is registered, the stored analytics
            // rows are dropped and the tables recreated.
            builder.fallbackToDestructiveMigration()
            AnalyticsDatabase.n = builder.build()
        }
        return AnalyticsDatabase.n
    }

    @Synchronized
    fun getAdsSterDatabase(context: Context): AdsSterDatabase? {
        // Same lazy single-instance rule as the analytics database, under the same lock.
        if (AdsSterDatabase.n == null) {
            val applicationContext = context.applicationContext
            val builder: RoomDatabase.Builder<AdsSterDatabase> =
                Room.databaseBuilder(applicationContext, AdsSterDatabase::class.java, "adsSter_db")
            // Schema changes without a migration wipe this database too.
            builder.fallbackToDestructiveMigration()
            AdsSterDatabase.n = builder.build()
        }
        return AdsSterDatabase.n
    }

    fun appendInlineScript(context: Context, name: String, script: StringBuilder) {
        try {
            // The o1_2 instance is created lazily on first use.
            if (o1_2.b == null) {
                o1_2.b = o1_2()
            }
            // A non-null result from o1_2.b wins, and the asset file is never opened. Any
            // exception here is only logged, and the asset fallback runs.
            val trimmedContent = o1_2.b.b(name)
            if (trimmedContent != null) {
                script.append("<script>")
                script.append(trimmedContent)
                script.append("</script>")
                return
            }
        } catch (e: Exception) {
            com.bumptech.glide.c_2.s(this, "Failed to read local file")
        }
        // The opening tag goes in before reading. A failed or partial read still leaves a closed
        // script element.
        script.append("<script>")
        try {
            val isStream = context.assets.open("$name.js")
            val bufferedReader = BufferedReader(InputStreamReader(isStream))
            while (true) {
                val read = bufferedReader.readLine() ?: break
                // Each line is trimmed but keeps its newline, so a // comment in the script cannot
                // swallow the following line.
                script.append(read.trim())
                script.append("\n")
            }
            bufferedReader.close()
            isStream.close()
        } catch (e2: java.lang.Exception) {
            com.bumptech.glide.c_2.s(this, "Error reading file:$name")
        }
        script.append("</script>")
    }

    companion object {

        @JvmStatic
        fun projectType(
            ascendingTypeParameter: TypeParameterDescriptor,
            typeAttr: TypeAttributes,
            typeParameterUpperBoundEraser: TypeParameterUpperBoundEraser,
            erasedUpperBound: KotlinType
        ): TypeProjection {
            var attr2 = typeAttr
            // Only raw attributes keep their flexibility. Any other is treated as INFLEXIBLE
            // before the ordinal is chosen.
            if (!typeAttr.isRaw) {
                attr2 = attr2.copy(flexibility = Flexibility.INFLEXIBLE)
            }
            val ordinal: Int = attr2.flexibility.ordinal
            return when (ordinal) {
                // A parameter whose variance does not allow out projects to invariant Nothing.
                // Otherwise a generic erased bound gives an out projection and a non-generic one
                // gives a star projection.
                0, 1 -> if (!ascendingTypeParameter.variance.allowsOut) {
                    val invariant = Variance.INVARIANT
                    val nothingType: SimpleType = DescriptorUtils.getBuiltIns(ascendingTypeParameter).nothingType

                    TypeProjectionImpl(nothingType, invariant)
                } else {
                    val parameters = erasedUpperBound.constructor.parameters
                    if (!parameters.isEmpty()) {
                        val outVariance = Variance.OUT_VARIANCE

                        TypeProjectionImpl(erasedUpperBound, outVariance)
                    } else {
                        TypeUtils.makeStarProjection(ascendingTypeParameter, attr2)
                    }
                }

                2 -> {
                    val invariant = Variance.INVARIANT

                    TypeProjectionImpl(erasedUpperBound, invariant)
                }

                else -> throw com.google.gson.q_2()
            }
        }

        @JvmStatic
        fun buildMraidEnvScript(context: Context): String? {
            val packageManager = context.packageManager
            val applicationInfo = context.applicationInfo
            // With no package manager, appName is empty.
            val appName: String = if (packageManager != null) {
                packageManager.getApplicationLabel(applicationInfo) as String? ?: ""
            } else {
                ""
            }
            z0_2.d()
            var adId = z0_2.f(String::class.java, "amzn-dtb-idfa") as String?
            if (k0_2.h(adId)) {
                adId = "unknown"
            }
            // A null tracking flag is reported as false.
            val limitAdTracking: Boolean = z0_2.d().e() ?: false
            var osVersion = ""
            var deviceModel = ""
            var screenSize = ""
            var orientation = ""

            // Fields stay empty from the first one that fails to parse
            try {
                val result: JSONObject? = DeviceData.getInstance().toJsonObject()
                if (result != null) {
                    osVersion = if (result.has("osVersion")) {
                        result.getString("osVersion")
                    } else {
                        ""
                    }
                    deviceModel = if (result.has("model")) {
                        result.getString("model")
                    } else {
                        ""
                    }
                    screenSize = if (result.has("screenSize")) {
                        result.getString("screenSize")
                    } else {
                        ""
                    }
                    if (result.has("orientation")) {
                        orientation = result.getString("orientation")
                    }
                }
            } catch (e: RuntimeException) {
                AdLogger.logEvent(1, 1, "Fail to parse deviceData in getMobileDeviceInfo method", e)
            }
            // "unity" is reported only when the Unity player class is loadable. Otherwise the
            // framework stays "native".
            var framework = "native"
            try {
                Class.forName("com.unity3d.player.UnityPlayerActivity")
                framework = "unity"
            } catch (_: ClassNotFoundException) {
                // Not unity
            }

            val mraidWrapperVersion = "3.0"
            val mobileDeviceInfo = java.lang.String.format(
                "{os:'%s',fwk:'%s',osVersion:'%s',model:'%s',screenSize:'%s',orientation:'%s'}",
                "android", framework, osVersion, deviceModel, screenSize, orientation
            )
            val sdkVariant = k0_2.d()
            val sdkString: String? = if (sdkVariant != null) {
                "aps-android-$sdkVariant"
            } else {
                "aps-android"
            }
            val SDK_VERSION = "9.10.3"

            // %b prints true or false, and coppa is always false. Example:
            // window.MRAID_ENV={version:'3.0',sdk:'aps-android',sdkVersion:'9.10.3',appId:'My
            // App',ifa:'unknown',limitAdTracking:false,coppa:false,impFired:true,mobileDeviceInfo:{os:'android',...}};
            return java.lang.String.format(
                "window.MRAID_ENV={version:'%s',sdk:'%s',sdkVersion:'%s',appId:'%s',ifa:'%s',limitAdTracking:%b,coppa:%b,impFired:true,mobileDeviceInfo:%s};",
                mraidWrapperVersion, sdkString, SDK_VERSION, appName.replace("'", "\\'"), adId,
                limitAdTracking, false, mobileDeviceInfo
            )
        }

        @JvmStatic
        fun configureWebView(apsAdViewWebView: ApsAdViewImpl) {
            val webViewSettings = apsAdViewWebView.settings
            if (webViewSettings != null) {
                WebView.setWebContentsDebuggingEnabled(com.amazon.device.ads.c_2.e)
                webViewSettings.javaScriptEnabled = true
                webViewSettings.allowContentAccess = true
                webViewSettings.domStorageEnabled = true
                webViewSettings.setAppCacheEnabled(true)
                webViewSettings.allowFileAccess = false
                webViewSettings.loadsImagesAutomatically = true
                webViewSettings.mediaPlaybackRequiresUserGesture = false
                webViewSettings.blockNetworkImage = false
            }
        }

        @JvmStatic
        fun sendFeedbackEmail(context: Context) {
            // If the package cannot be found, "Unknown" is used as the version.
            val version = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                "Unknown"
            }

            val osVersion = Build.VERSION.RELEASE
            val deviceModel = Build.MODEL
            val body = buildString {
                append("Please leave your feedback below:\n\n\n\n")
                append("Additional context for the team:\n\n")
                append("App-version: $version\n")
                append("OS version: $osVersion\n")
                append("Device Model: $deviceModel")
            }

            // SENDTO with a bare mailto: URI limits the handlers to email apps. The chooser wraps
            // it.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf("support@helpdesk.example"))
                putExtra(Intent.EXTRA_SUBJECT, "User Feedback")
                putExtra(Intent.EXTRA_TEXT, body)
            }
            try {
                safeStartActivity(context, Intent.createChooser(intent, "Send Email"))
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(context, "No email clients installed.", Toast.LENGTH_SHORT).show()
            }
        }

        @JvmStatic
        fun safeStartActivity(context: Context, intent: Intent?) {
            // The log line is written before the null check, so it appears even when nothing is
            // started. A null intent is ignored.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }

    }
}
