/*
 * Collects small stateless helpers for report code: mapping integer states and statuses to flags
 * or labels, reading the clock, and building strings, maps and JSON comparisons. No method keeps
 * state, so they can be called in any order.
 */
package ads.aps.view

import access.AccessChecker
import java.util.Date
import org.json.JSONException
import org.json.JSONObject
import targets.AccessTarget

object ReportUtils {
    /**
     * Returns true for states 4 and 5, false for states 1 to 3.
     */
    @JvmStatic
    fun isTerminalState(state: Int): Boolean = when (state) {
        // Only 1 to 5 are valid; any other value throws NullPointerException.
        1, 2, 3 -> false
        4, 5 -> true
        else -> throw NullPointerException()
    }

    /**
     * Returns true for states 3 and 4, false for states 1 and 2.
     */
    @JvmStatic
    fun isFailedState(state: Int): Boolean = when (state) {
        // Only 1 to 4 are valid here; 5 or any other value throws NullPointerException.
        1, 2 -> false
        3, 4 -> true
        else -> throw NullPointerException()
    }

    @JvmStatic
    val currentTimeMillis: Long
        get() = Date().time

    /**
     * Appends in the order s, suffix, c: ('!', "ab", "cd") gives "abcd!", and a null suffix adds
     * the text null.
     */
    @JvmStatic
    fun concatWithSuffix(c: Char, s: String, suffix: String?): String? {
        val sb = StringBuilder(s)
        sb.append(suffix)
        sb.append(c)
        return sb.toString()
    }

    @JvmStatic
    fun appendExceptionMessage(e: JSONException, sb: StringBuilder): String? {
        // Mutates the passed builder, so the caller's builder also keeps the message after the
        // call.
        sb.append(e.message)
        return sb.toString()
    }

    @JvmStatic
    fun pairAsMap(s: String?, s2: String?): Map<String?, String?> {
        return mapOf(Pair(s, s2))
    }

    @JvmStatic
    fun canAccess(checker: AccessChecker, checkerName: String?, target: AccessTarget, targetName: String?, other: AccessTarget?): Boolean {
        return checker.canAccess(other)
    }

    @JvmStatic
    fun optBooleanEquals(json: JSONObject, key: String?, expected: Boolean?): Boolean {
        // A missing key reads as false, and a null expected value throws.
        return expected!! == json.optBoolean(key)
    }

    @JvmStatic
    fun statusToString(status: Int): String? {
        // Only 1 and 2 have labels; 3, for example, returns the text "null", not a null reference.
        var str = "null"
        if (status == 1) {
            str = "Success"
        } else if (status == 2) {
            str = "Failure"
        }
        return str
    }
}
