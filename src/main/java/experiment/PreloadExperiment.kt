package experiment

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.continuations.PreloadAdInitExperiment
import com.dorvador.sdk.mediation.Experiment
import com.dorvador.sdk.mediation.RequestConfiguration
import com.dorvador.sdk.mediation.database.AdsSterDatabase
import com.dorvador.sdk.mediation.database.ExperimentEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit

/**
 * The preload-on-init experiment: which ad units of which placements users see most (the view
 * counts), and the request configurations saved for each placement, to preload at the next start.
 */
class PreloadExperiment(context: Context?) {
    val gson = lazy { Gson() }
    val prefs = lazy { ExperimentPrefs(context!!) }
    private val database = lazy { context?.let { AdsSterDatabase.getInstance(it) } }
    val viewDao = lazy { database.value?.placementViewDao() }
    private val experimentDao = lazy { database.value?.experimentDao() }

    /**
     * The saved request configurations of the most viewed placements, each kept to its most viewed
     * ad units; null during the experiment's cool-down.
     */
    suspend fun getPlacements(experiment: Experiment): Map<String, List<RequestConfiguration>>? {
        val top = PreloadAdInitExperiment(this, experiment) ?: return null
        val type = object : TypeToken<List<RequestConfiguration>>() {}.type
        return top.mapNotNull { (placement, adUnitIds) ->
            val saved = experimentDao.value?.getExperimentValue(placement, experiment.id) ?: return@mapNotNull null
            val configurations = gson.value.fromJson<List<RequestConfiguration>>(saved, type).mapNotNull { configuration ->
                val adapters = configuration.sdkAdapters.filter { it.adUnitId in adUnitIds }
                if (adapters.isEmpty()) null else configuration.copy(sdkAdapters = adapters)
            }
            if (configurations.isEmpty()) null else placement to configurations
        }.toMap()
    }

    /** Saves each placement's request configurations for the experiment's duration. */
    suspend fun save(experiment: Experiment, map: Map<String, List<RequestConfiguration>>) {
        val dao = experimentDao.value ?: return
        val end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(experiment.durationInMinutes.toLong())
        for ((placement, configurations) in map) {
            dao.deleteExperiment(placement, experiment.id)
            dao.insert(ExperimentEntity(placement = placement, experimentId = experiment.id, value = gson.value.toJson(configurations), experimentEndTimeStamp = end))
        }
    }
}

/** Where the experiment keeps its cool-down: the app's default preferences. */
class ExperimentPrefs(context: Context) {
    val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
