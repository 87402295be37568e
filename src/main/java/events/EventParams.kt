package events

/**
 * The extra parameters of one analytics event, put one at a time and handed to the logger as a map.
 */
class EventParams {
    private val params = LinkedHashMap<String, Any>()

    fun put(key: String, value: Any) {
        params[key] = value
    }

    fun build(): Map<String, Any> = params
}
