package ads.mediation3

import com.dorvador.sdk.mediation.dorvador.Ad

/**
 * Successful ad result.
 */
class AdSuccess(val ad: Ad) : AdResult()
