/*
 * Holds a request URL and mutable settings, defaulting to POST with no headers or body, and
 * renders them as a curl command.
 */
package com.linkedin.audiencenetwork.core.networking

internal class HttpRequest(
    val url: String
) {
    enum class Method {
        GET, POST, PUT, DELETE, HEAD
    }

    var method: Method = Method.POST
    var headers: Map<String, String> = mutableMapOf()
    var body: HttpRequestBody? = null
    var tag: String? = null
    var shouldRetryRequest: Boolean = false

    override fun toString(): String = StringBuilder("curl").apply {
        append(" -X ${method.name}")
        append(" '$url'")

        for (entry in headers.entries) {
            append(" -H '${entry.key}: ${entry.value}'")
        }

        // The body writes its --data part only when printContent is set and its content is
        // non-empty.
        body?.let { append(" $it") }
    }.toString()
}
