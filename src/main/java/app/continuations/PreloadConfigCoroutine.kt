/*
 * Fetches a per-app amzpp config document and stores it as one row, and decides whether the
 * preload ad-init experiment may query top placements, using a cool-down timestamp kept in shared
 * preferences. PreloadConfigCoroutine is launched after a successful remote config fetch; it stops
 * quietly when the fetch yields null. PreloadAdInitExperiment parses the experiment value with the
 * holder's Gson, then gates the DAO query on the stored cool-down end.
 */
package app.continuations

import android.content.Context
import androidx.core.content.edit
import com.dorvador.sdk.mediation.Experiment
import com.dorvador.sdk.mediation.experiments.PreloadAdInitExperimentImpl
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigAmazon
import com.google.gson.JsonObject
import experiment.PreloadExperiment
import app.fetch.ConfigFetcher
import app.fetch.ConfigSource
import ads.mediation2.Logger2
import java.util.concurrent.TimeUnit

internal suspend fun PreloadConfigCoroutine(context: Context, repository: ConfigSource) {

    val APP_ID = context.packageName

    // Package dots become underscores, so com.example.app gives com_example_app_amzpp.txt under
    // the base URL, which the mediation.configBaseUrl system property can override.
    val url =
        System.getProperty("mediation.configBaseUrl", "https://storage.googleapis.com/") + "remote-config-orchestration-sdk/android/" + APP_ID.replace(
            '.',
            '_'
        ) + "_amzpp.txt"

    if (url.isEmpty())
        return

    val jsonObject: JsonObject?=ConfigFetcher.fetchAmazon(context, url)
    if (jsonObject==null)
        return

    repository.amzppConfigDao?.apply  {

        // Always writes id 1, so every fetch targets the same row; a null DAO skips the insert,
        // but the log line below still runs.
        this.insert(RemoteConfigAmazon(id = 1, config = jsonObject, timestamp = System.currentTimeMillis()))

    }

    Logger2.log("Amazon Config Fetched")

}

suspend fun PreloadAdInitExperiment(experimentHolder: PreloadExperiment, experiment: Experiment): Map<String, List<String>>? {

    val experimentValue: PreloadAdInitExperimentImpl.PreloadAdInitExperimentValue = experimentHolder.gson.value.fromJson(experiment.value, PreloadAdInitExperimentImpl.PreloadAdInitExperimentValue::class.java)

    val coolDownPeriodInMin= experimentValue.coolDownPeriodInMinutes

    // 0 means no cool-down has been recorded yet; any other value is an absolute end time in epoch
    // milliseconds.
    val coolDownPeriod= experimentHolder.prefs.value.sharedPreferences.getLong("perloadAdExperimentCoolDownPeriod",0)


    // First run only stores the end of the cool-down period and still runs the query
    if(coolDownPeriod==0L){

        // With coolDownPeriodInMinutes 30 at time T, this stores T + 1,800,000 ms, and calls made
        // up to that time return null.
        val coolDownTimePeriod= System.currentTimeMillis()+ TimeUnit.MINUTES.toMillis(coolDownPeriodInMin)
        experimentHolder.prefs.value.sharedPreferences.edit {

            putLong("perloadAdExperimentCoolDownPeriod",coolDownTimePeriod)
        }

    } else if (System.currentTimeMillis()<=coolDownPeriod) {

        return null
    }

    // Without a view DAO there is nothing to query, so the caller gets null, the same result as
    // during the cool-down.
    val dao = experimentHolder.viewDao.value?: run {

        return null
    }

    return dao.topPlacements(experimentValue.limit)

}
