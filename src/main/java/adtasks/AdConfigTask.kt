package adtasks

import ad.config.AdConfigHolder

/**
 * Kind 0 reads the ad configuration, any other kind its placements by id.
 */
class AdConfigTask(private val holder: AdConfigHolder, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val configuration = holder.adConfigurationProvider.getAdConfiguration()
        return if (kind == 0) configuration else configuration?.config?.placements?.associateBy { it.id }.orEmpty()
    }
}
