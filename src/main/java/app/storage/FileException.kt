/*
 * IOException composing its message from text, a prefix and status code, or file details.
 */
package app.storage

import java.io.File
import java.io.IOException

open class FileException : IOException {
    constructor(message: String?) : super(message)

    constructor(prefix: String?, status: Int, cause: IOException?) : super("$prefix, status code: $status", cause)

    /**
     * File x, from y, reason gone gives "x -> y: gone"; a null from or reason is left out.
     */
    constructor(file: File, from: File?, reason: String?)
            : super(StringBuilder().apply {
        append(file.toString())
        if (from != null) append(" -> $from")
        if (reason != null) append(": $reason")
    }.toString())
}
