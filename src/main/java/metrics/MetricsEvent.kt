/*
 * Wraps one BaseMetricsEvent, and the generated equals and hashCode delegate to it.
 */
package metrics

data class MetricsEvent(val metricsEvent: BaseMetricsEvent) {
    override fun toString(): String {
        return "ApsMetricsEvent(metricsEvent=$metricsEvent)"
    }
}
