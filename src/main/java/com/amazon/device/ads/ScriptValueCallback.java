/*
 * Receives the result of a WebView script evaluation and logs it together with the script text
 * that produced it.
 */
package com.amazon.device.ads;

import android.webkit.ValueCallback;

/**
 * Logs the value resulting from a javascript eval call.
 */
public final class ScriptValueCallback implements ValueCallback<String> {
    public final String script;

    public ScriptValueCallback(String str) {
        this.script = str;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(String str) {
        String str2 = str;
        // A null result or the literal text "null" is not logged.
        if (str2 == null || "null".equals(str2)) {
            return;
        }
        Logger2.debug("l", "Value received:" + str2 + " for script " + this.script);
    }
}
