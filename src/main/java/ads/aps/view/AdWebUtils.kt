/*
 * Provides app-wide helpers: lazily built Room database singletons for analytics and ad data, and
 * a feedback email launcher. Both database getters are synchronized on the companion, so
 * concurrent first calls build only one instance, which is stored in the database class's own
 * static field and reused afterwards. The email path gathers the app version and device details,
 * builds a mailto intent, and hands a chooser to safeStartActivity, which logs the call and skips
 * null intents.
 */
package ads.aps.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dorvador.sdk.mediation.analytics.db.AnalyticsDatabase
import com.dorvador.sdk.mediation.database.AdsSterDatabase
import com.safedk.android.utils.Logger

class AdWebUtils() {

    companion object {

        @Synchronized
        fun getAnalyticsDatabase(context: Context): AnalyticsDatabase? {
            if (AnalyticsDatabase.instance == null) {
                // Uses the application context so the cached database does not keep a reference to
                // the passed Activity or other short-lived context.
                val applicationContext = context.applicationContext
                val builder: RoomDatabase.Builder<AnalyticsDatabase> =
                    Room.databaseBuilder(applicationContext, AnalyticsDatabase::class.java, "analytics_db")
                // When the schema changes without a migration, the tables are wiped and recreated
                // instead of failing to open, so stored rows can be lost on upgrade.
                builder.fallbackToDestructiveMigration()
                AnalyticsDatabase.instance = builder.build()
            }
            return AnalyticsDatabase.instance
        }

        /**
         * Same lazy pattern as getAnalyticsDatabase, but with its own file name so the two
         * databases keep separate storage.
         */
        @Synchronized
        fun getAdsSterDatabase(context: Context): AdsSterDatabase? {
            if (AdsSterDatabase.instance == null) {
                val applicationContext = context.applicationContext
                val builder: RoomDatabase.Builder<AdsSterDatabase> =
                    Room.databaseBuilder(applicationContext, AdsSterDatabase::class.java, "adsSter_db")
                builder.fallbackToDestructiveMigration()
                AdsSterDatabase.instance = builder.build()
            }
            return AdsSterDatabase.instance
        }

        @JvmStatic
        fun sendFeedbackEmail(context: Context) {
            // Falls back to "Unknown" only when the package lookup throws, so the body still has a
            // version line.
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

            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // An empty mailto URI with ACTION_SENDTO limits the chooser to apps that handle
                // email.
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
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is ignored after logging, so callers need not check for it.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }

    }
}
