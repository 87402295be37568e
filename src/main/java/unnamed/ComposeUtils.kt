/*
 * Small @JvmStatic helpers that Java code can call as static methods. They name data-source codes,
 * evaluate a line through a point, build hash values one step at a time and concatenate values
 * with StringBuilder. The hash helpers are built to chain: each result can be passed in as the
 * seed of the next call. The append helpers write into the caller's builder, so that builder keeps
 * the added text after the call.
 */
package unnamed

object ComposeUtils {
    @JvmStatic
    fun describeDataSource(i: Int): String = when(i) {
        1 -> "LOCAL"
        2 -> "REMOTE"
        3 -> "DATA_DISK_CACHE"
        4 -> "RESOURCE_DISK_CACHE"
        5 -> "MEMORY_CACHE"
        else -> "null"
    }

    @JvmStatic
    fun interpolate(
        x: Float,
        x1: Float,
        slope: Float,
        y1: Float,
    ): Float {
        // This is point-slope form. For example, x=3, x1=1, slope=2 and y1=5 gives (3-1)*2+5 = 9.
        return (x - x1) * slope + y1
    }

    @JvmStatic
    fun hashFloat(value: Float, seed: Int, multiplier: Int): Int = (seed + value.hashCode()) * multiplier

    @JvmStatic
    fun hashInt(value: Int, seed: Int, multiplier: Int): Int = (value.hashCode() + seed) * multiplier

    @JvmStatic
    fun sumInts(a: Int, b: Int, c: Int, d: Int): Int {
        // Addition order doesn't change the result; the sum wraps on overflow.
        return b + a + d + c
    }

    @JvmStatic
    fun hashLong(seed: Int, multiplier: Int, value: Long): Int {
        // A Long's hashCode folds its high and low 32 bits with xor, so small values such as 5L
        // hash to themselves.
        return (value.hashCode() + seed) * multiplier
    }

    @JvmStatic
    fun hashBoolean(seed: Int, multiplier: Int, value: Boolean): Int {
        // Boolean hashCode is 1231 for true and 1237 for false. So true, seed 0 and multiplier 1
        // give 1231.
        return (value.hashCode() + seed) * multiplier
    }

    @JvmStatic
    fun <E> getFromEnd(i: Int, node: ArrayList<E>): E {
        // The index counts back from the end, and 1 means the last element. With size 4 and i=1
        // the index is 3. An i of 0 or above size throws IndexOutOfBoundsException.
        return node[node.size - i]
    }

    // build strings
    @JvmStatic
    fun joinWithIntPair(
        first: Int,
        second: Int,
        prefix: String,
        middle: String,
    ): String {
        // For example, first=3, second=4, prefix "(" and middle "," give "(3,4".
        return StringBuilder(prefix)
            .append(first)
            .append(middle)
            .append(second)
            .toString()
    }

    @JvmStatic
    fun joinWithIntPairAndSuffix(
        first: Int,
        second: Int,
        prefix: String,
        middle: String,
        suffix: String,
    ): String {
        return StringBuilder(prefix)
            .append(first)
            .append(middle)
            .append(second)
            .append(suffix)
            .toString()
    }

    @JvmStatic
    fun joinPrefixedInt(event: Int, name: String): String = StringBuilder(name).append(event).toString()

    @JvmStatic
    fun joinIntBetween(event: Int, name: String, terminator: String): String {
        return StringBuilder(name).append(event).append(terminator).toString()
    }

    @JvmStatic
    fun joinLong(name: String, value: Long): String {
        return StringBuilder(name).append(value).toString()
    }

    @JvmStatic
    fun joinThree(a: String, b: String, c: String): String {
        return StringBuilder(a).append(b).append(c).toString()
    }

    @JvmStatic
    fun joinFive(a: String, b: String, c: String, d: String, e: String): String {
        return StringBuilder(a).append(b).append(c).append(d).append(e).toString()
    }

    @JvmStatic
    fun appendTwo(a: String, b: String, message: StringBuilder): String {
        // This adds to the caller's builder and returns all of its text, including anything
        // already in it.
        message.append(a)
        message.append(b)
        return message.toString()
    }

    @JvmStatic
    fun appendFloatChar(message: StringBuilder, value: Float, char: Char): String {
        // The float is added in its text form, so 1.5f becomes "1.5".
        message.append(value)
        message.append(char)
        return message.toString()
    }

    @JvmStatic
    fun appendIntChar(message: StringBuilder, value: Int, char: Char): String {
        message.append(value)
        message.append(char)
        return message.toString()
    }

    @JvmStatic
    fun appendLongChar(message: StringBuilder, value: Long, char: Char): String {
        message.append(value)
        message.append(char)
        return message.toString()
    }

    @JvmStatic
    fun appendLongString(message: StringBuilder, value: Long, str: String): String {
        message.append(value)
        message.append(str)
        return message.toString()
    }

    @JvmStatic
    fun appendBooleanChar(message: StringBuilder, value: Boolean, char: Char): String {
        // A Boolean is added as "true" or "false".
        message.append(value)
        message.append(char)
        return message.toString()
    }

    @JvmStatic
    fun appendBooleanString(message: StringBuilder, value: Boolean, str: String): String {
        message.append(value)
        message.append(str)
        return message.toString()
    }

    // build string builders
    @JvmStatic
    fun newBuilderWithInts(
        first: Int,
        second: Int,
        prefix: String,
        middle: String,
        suffix: String,
    ): StringBuilder {
        // This returns the builder itself, so the caller can keep appending before calling
        // toString.
        return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix)
    }

    @JvmStatic
    fun newBuilderWithInt(event: Int, name: String, terminator: String): StringBuilder {
        return StringBuilder(name).append(event).append(terminator)
    }

    @JvmStatic
    fun newBuilderThree(a: String, b: String, c: String): StringBuilder {
        return StringBuilder(a).append(b).append(c)
    }
}
