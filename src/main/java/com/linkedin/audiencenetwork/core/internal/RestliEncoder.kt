/*
 * Turns a kotlinx JSON value into a URL-ready string in Rest.li form. Primitives are URL-encoded
 * from their content, arrays become List(a,b), and objects become (key:value,...). The encode
 * overloads recurse into each other, and getEncodedValue is the single public entry, turning any
 * failure or unencodable element into the '' marker.
 */
package com.linkedin.audiencenetwork.core.internal

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.URLEncoder

/**
 * Encodes JSON values in the Rest.li URL format.
 */
internal object RestliEncoder {
    private const val restliUrlEmptyString = "''"
    private const val restliUrlParamSeparator = ","
    private const val restliUrlKeyValueSeparator = ":"
    private const val restliUrlListDeclaration = "List"
    private const val restliUrlObjectStart = "("
    private const val restliUrlObjectEnd = ")"

    private fun encode(list: List<JsonElement>): String {
        val encodedList = list.map { encode(it) }
        return "$restliUrlListDeclaration$restliUrlObjectStart" +
            "${encodedList.joinToString(restliUrlParamSeparator)}" +
            restliUrlObjectEnd
    }

    private fun encode(stringToEncode: String) = URLEncoder.encode(stringToEncode, "UTF-8")

    /**
     * JsonNull is a JsonPrimitive whose content is "null", so it encodes as the text null.
     */
    private fun encode(parameter: JsonElement): String? = when (parameter) {
        is JsonPrimitive -> encode(parameter.content)
        is JsonArray -> encode(parameter.toList())
        is JsonObject -> encode(parameter.toMap())
        else -> null
    }

    /**
     * Keys are URL-encoded too, so {"a b":[1,2]} becomes (a+b:List(1,2)); commas and colons inside
     * keys or values are percent-encoded and cannot be mistaken for separators.
     */
    private fun encode(map: Map<String, JsonElement>) =
        restliUrlObjectStart +
            map.toList().map {
                "${encode(it.first)}$restliUrlKeyValueSeparator" +
                    encode(it.second)
            }.joinToString(restliUrlParamSeparator) +
            restliUrlObjectEnd

    /**
     * Get the Rest.li URL encoding of a JSON value, or an empty string marker if it cannot be encoded.
     */
    fun getEncodedValue(value: JsonElement): String =
        (try {
            encode(value)
        } catch (e: Exception) {
            // Any exception thrown during encoding becomes null here, which the elvis operator
            // replaces with ''.
            null
        }) ?: restliUrlEmptyString
}
