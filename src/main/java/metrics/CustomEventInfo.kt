/*
 * Holds the name, optional value and optional JSON attributes of a custom metrics event. Equality
 * and hashing cover all three fields.
 */
package metrics

import org.json.JSONObject

class CustomEventInfo(
    val name: String,
    val value: String?,
    val extraAttrs: JSONObject?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomEventInfo) return false

        if (name != other.name) return false
        if (value != other.value) return false
        // JSONObject does not override equals, so two infos holding separate attribute objects
        // with the same content compare unequal.
        if (extraAttrs != other.extraAttrs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // Null fields hash as 0.
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (extraAttrs?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApsMetricsCustomEventInfo(name=$name, value=$value, extraAttrs=$extraAttrs)"
    }
}
