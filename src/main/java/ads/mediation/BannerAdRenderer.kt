/*
 * Exposes a banner to the mediation host as a view. The public constructor used records kind: 0
 * for the ServerParameter form, 1 for the AdUnitConfig form.
 */
package ads.mediation

import adconfig.AdUnitConfig
import android.view.View
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

/**
 * Private, so every instance gets its kind from a secondary constructor. The last argument of
 * those constructors is discarded after it selects the overload.
 */
class BannerAdRenderer private constructor(
        val kind: Int,
        val configuration: MediationBannerAdConfiguration,
        val loadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : MediationBannerAd {
    var adCallback: MediationBannerAdCallback? = null

    @JvmField
    var view: View? = null

    constructor(
            configuration: MediationBannerAdConfiguration,
            loadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
            unused: ServerParameter?
    ) : this(0, configuration, loadCallback)

    constructor(
            configuration: MediationBannerAdConfiguration,
            loadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
            unused: AdUnitConfig?
    ) : this(1, configuration, loadCallback)

    override fun getView(): View {
        // While view is unset, each call returns a new empty View on the configuration's context,
        // so two calls give different objects.
        return view ?: View(configuration.context)
    }
}
