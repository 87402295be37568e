package experiment

import android.content.Context
import com.dorvador.sdk.mediation.Experiment

/**
 * The request-flow experiment: whether a placement's networks are asked in parallel ("P") or in
 * sequence ("S"); its value is the variant while it is enabled.
 */
class AdRequestFlowExperiment(context: Context) {
    fun getVariant(placementId: String, experiment: Experiment): String? =
        if (experiment.isEnabled) experiment.value else null
}
