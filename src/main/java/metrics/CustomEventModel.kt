package metrics

import org.json.JSONObject

/**
 * A custom event is serialized under event type "c".
 */
class CustomEventModel(val info: CustomEventInfo) : BaseMetricsEvent() {
    override val eventType: String = "c"

    private val createdAt: Long = System.currentTimeMillis()

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            with(info) {
                put("n", name)
                // The time is taken when the event is created, so every serialization of one
                // event writes the same value. equals ignores it.
                put("t", createdAt)
                // Null fields are left out of the JSON rather than written as null.
                value?.let { put("vl", it) }
                extraAttrs?.let { put("ext", it) }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomEventModel) return false

        if (info != other.info) return false

        return true
    }

    override fun hashCode(): Int {
        return info.hashCode()
    }

    override fun isValid(): Boolean = true

    override fun toString(): String {
        return "ApsMetricsCustomModel(event=$info)"
    }
}
