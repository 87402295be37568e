package com.linkedin.audiencenetwork.core.networking

import androidx.annotation.OpenForTesting

internal open class HttpRequestBody(val contentType: String, val contentBlock: () -> String) {
    /**
     * Used to determine if the content should be written
     * in the `toString` method.
     */
    @get:OpenForTesting @set:OpenForTesting var printContent: Boolean = false

    /**
     * contentBlock runs only when printContent is true. Empty content prints as "".
     */
    override fun toString(): String {
        if (printContent) {
            val content = contentBlock()
            if (content.isNotEmpty()) {
                // $'...' is shell ANSI-C quoting around the data.
                return "--data $'$content'"
            }
        }
        return ""
    }
}
