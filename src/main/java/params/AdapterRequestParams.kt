package params

import ads.mediation2.AdConfiguration2

/** The targeting and extras an adapter request carries, as the event's parameters. */
fun adapterRequestParams(config: AdConfiguration2, extras: Map<*, *>?): Map<String, Any> = buildMap {
    config.adTargeting?.forEach { (key, value) -> put(key.toString(), value.toString()) }
    extras?.forEach { (key, value) -> put(key.toString(), value.toString()) }
}
