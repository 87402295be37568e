package com.ironsource.adqualitysdk.sdk.logging;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.adapters.ironsource.IronSourceAdapterUtils;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;

public final class AdQualityLogger {

    // State counters driving the opaque branches; some branches deliberately throw
    private static int stateCounter = 1;
    private static int lastStateCounter;

    // Key characters used by decryptString
    private static char decryptSaltA = 0x814D;
    private static char decryptSaltB = 29295;
    private static char decryptSaltC = 44216;
    private static char decryptSaltD = 23243;

    /**
     * Logs a debug message only when logging is enabled in the configuration.
     *
     * @param tag   The tag to identify the log source
     * @param value The message to log
     */
    public static void debugAlt(String tag, String value) {
        lastStateCounter = (stateCounter + 43) % 128;
        logDebugWithObject(tag, tag, value, null);
        lastStateCounter = (stateCounter + 79) % 128;
    }

    /**
     * Logs an informational message.
     *
     * @param tag     The tag to identify the log source
     * @param message The message to log
     */
    public static void info(String tag, String message) {
        stateCounter = (lastStateCounter + 41) % 128;
        int rem = (lastStateCounter + 41) % 2;
        logInfo(tag, tag, message, false);
    }

    /**
     * Logs an error message without a throwable, also when the configured log level allows it.
     *
     * @param tag     The tag to identify the log source
     * @param message The message to log
     */
    public static void errorForced(String tag, String message) {
        stateCounter = (lastStateCounter + 5) % 128;
        int rem = (lastStateCounter + 5) % 2;
        errorWithCause(tag, message, null);
        if (rem == 0) {
            int trap = 86 / 0;
        }
        stateCounter = (lastStateCounter + 55) % 128;
    }

    /**
     * Logs an error message without a throwable.
     *
     * @param tag     The tag to identify the log source
     * @param message The message to log
     */
    public static void debug(String tag, String message) {
        lastStateCounter = (stateCounter + 33) % 128;
        errorAlways(tag, message, null);
        lastStateCounter = (stateCounter + 57) % 128;
    }


    /**
     * Logs an error message with a throwable.
     *
     * @param tag       The tag to identify the log source
     * @param message   The message to log
     * @param throwable The throwable to log
     */
    public static void errorWithCause(String tag, String message, Throwable throwable) {
        stateCounter = (lastStateCounter + 91) % 128;
        logErrorInternal(tag, tag, message, throwable, true);
        lastStateCounter = (stateCounter + 51) % 128;
        if ((stateCounter + 51) % 2 != 0) {
            throw null;
        }
    }

    /**
     * Logs a debug message with an object appended.
     *
     * @param tag     The tag to identify the log source
     * @param message The message to log
     * @param obj     The object to append to the message
     */
    public static void debugWithObject(String tag, String message, Object obj) {
        stateCounter = (lastStateCounter + 99) % 128;
        logDebug(tag, tag, message, obj, false);
        stateCounter = (lastStateCounter + 35) % 128;
        if ((lastStateCounter + 35) % 2 == 0) {
            int trap = 10 / 0;
        }
    }

    /**
     * Logs a verbose message.
     *
     * @param tag     The tag to identify the log source
     * @param message The message to log
     */
    public static void verbose(String tag, String message) {
        lastStateCounter = (stateCounter + 3) % 128;
        int rem = (stateCounter + 3) % 2;
        logVerbose(tag, tag, message);
        if (rem != 0) {
            int trap = 84 / 0;
        }
    }

    /**
     * Writes a verbose log with the default tag when logging is enabled,
     * otherwise with the alternate tag if the log level allows it.
     */
    @SuppressWarnings("SameParameterValue")
    private static void logVerbose(String defaultTag, String alternateTag, String message) {
        stateCounter = (lastStateCounter + 53) % 128;
        if (isLoggingEnabled()) {
            lastStateCounter = (stateCounter + 21) % 128;
            if ((stateCounter + 21) % 2 != 0) {
                Log.v(buildTag(defaultTag), message);
                int trap = 53 / 0;
            } else {
                Log.v(buildTag(defaultTag), message);
            }
        } else {
            boolean shouldLog = getLogLevel().shouldPrintLog(ISAdQualityLogLevel.VERBOSE);
            if ((shouldLog ? 1 : 0) != 0) {
                Log.v(buildTag(alternateTag), message);
                lastStateCounter = (stateCounter + 89) % 128;
            }
        }
    }

    /**
     * Conditionally logs an error message.
     *
     * @param tag       The tag to identify the log source
     * @param message   The message to log
     * @param throwable The throwable to log
     * @param condition Whether the configured log level may enable the log
     */
    public static void logErrorChecked(String tag, String message, Throwable throwable, boolean condition) {
        stateCounter = (lastStateCounter + 83) % 128;
        logErrorInternal(tag, tag, message, throwable, condition);
        lastStateCounter = (stateCounter + 53) % 128;
    }

    public static void logDebug(String defaultTag, String alternateTag, String message, Object value, boolean forceLog) {
        stateCounter = (lastStateCounter + 33) % 128;
        String finalMessage = message;
        if (!(value == null)) {
            StringBuilder sb = androidx.compose.material.a_2.r(message);
            finalMessage = sb.append(decryptString("", 1 - Drawable.resolveOpacity(0, 0)).intern()).append(value.toString()).toString();
        }
        if (isLoggingEnabled()) {
            Log.d(buildTag(defaultTag), finalMessage);
            return;
        }
        if (forceLog) {
            lastStateCounter = (stateCounter + 25) % 128;
            if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.DEBUG)) {
                Log.d(buildTag(alternateTag), finalMessage);
                lastStateCounter = (stateCounter + 37) % 128;
            }
        }
    }

    /**
     * Checks if logging is enabled in the configuration.
     */
    private static boolean isLoggingEnabled() {
        stateCounter = (lastStateCounter + 73) % 128;
        boolean enabled = AdQualityConfig.getInstance().isLoggingEnabled();
        lastStateCounter = (stateCounter + 73) % 128;
        return enabled;
    }

    /**
     * Gets the current log level from configuration.
     */
    private static ISAdQualityLogLevel getLogLevel() {
        stateCounter = (lastStateCounter + 45) % 128;
        if ((lastStateCounter + 45) % 2 == 0) {
            AdQualityConfig.getInstance().getLogLevel();
            throw null;
        }
        AdQualityConfig config = AdQualityConfig.getInstance();
        ISAdQualityLogLevel level = config.getLogLevel();
        return level;
    }

    /**
     * Writes an info log with the default tag when logging is enabled,
     * otherwise with the alternate tag if forced and the log level allows it.
     */
    @SuppressWarnings("SameParameterValue")
    private static void logInfo(String defaultTag, String alternateTag, String message, boolean forceLog) {
        stateCounter = (lastStateCounter + 61) % 128;
        if (isLoggingEnabled()) {
            Log.i(buildTag(defaultTag), message);
            return;
        }
        if (forceLog) {
            stateCounter = (lastStateCounter + 61) % 128;
            if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.INFO)) {
                Log.i(buildTag(alternateTag), message);
            }
        }
    }

    /**
     * Conditionally logs an error message based on a boolean condition.
     *
     * @param tag       The tag to identify the log source
     * @param message   The message to log
     * @param condition Whether the configured log level may enable the log
     */
    public static void errorIf(String tag, String message, boolean condition) {
        lastStateCounter = (stateCounter + 73) % 128;
        errorWithTag(tag, tag, message, condition);
        stateCounter = (lastStateCounter + 7) % 128;
        if ((lastStateCounter + 7) % 2 == 0) {
            int trap = 84 / 0;
        }
    }

    /**
     * Logs an informational message, also when the configured log level allows it.
     *
     * @param tag     The tag to identify the log source
     * @param message The message to log
     */
    public static void infoForced(String tag, String message) {
        lastStateCounter = (stateCounter + 83) % 128;
        logInfo(tag, tag, message, true);
        stateCounter = (lastStateCounter + 93) % 128;
    }


    public static void debugNull(String tag, String message) {
        lastStateCounter = (stateCounter + 65) % 128;
        debugWithObject(tag, message, null);
        stateCounter = (lastStateCounter + 17) % 128;
    }

    /**
     * Logs an error message.
     */
    public static void errorAlways(String tag, String message, Throwable throwable) {
        lastStateCounter = (stateCounter + 61) % 128;
        logErrorInternal(tag, tag, message, throwable, false);
        stateCounter = (lastStateCounter + 51) % 128;
    }

    /**
     * Writes an error log with the tag when logging is enabled,
     * otherwise with the secondary tag if forced and the log level allows it.
     */
    private static void logErrorInternal(String tag, String secondaryTag, String message, Throwable throwable, boolean shouldForceLog) {
        final boolean loggingEnabled = isLoggingEnabled();
        if (loggingEnabled) {
            lastStateCounter = (stateCounter + 99) % 128;
            Log.e(buildTag(tag), message, throwable);
        } else {
            if (shouldForceLog) {
                lastStateCounter = (stateCounter + 3) % 128;
                if ((stateCounter + 3) % 2 != 0) {
                    boolean shouldLog = getLogLevel().shouldPrintLog(ISAdQualityLogLevel.ERROR);
                    int divisor = 0;
                    int logLineSwitch = '%' / divisor;
                    if (!shouldLog) return;
                    Log.e(buildTag(secondaryTag), message, throwable);
                } else if (!(!getLogLevel().shouldPrintLog(ISAdQualityLogLevel.ERROR))) {
                    Log.e(buildTag(secondaryTag), message, throwable);
                }
            }
        }
    }

    /**
     * Writes an error log with the tag, or with the alternate tag if forced.
     */
    @SuppressWarnings("SameParameterValue")
    public static void errorWithTag(String tag, String alternateTag, String message, boolean shouldLog) {
        stateCounter = (lastStateCounter + 15) % 128;
        int altTagSwitch = (lastStateCounter + 15) % 2;
        logErrorInternal(tag, alternateTag, message, null, shouldLog);
        if (altTagSwitch == 0) {
            int trap = 77 / 0;
        }
    }

    /**
     * Logs a debug message with an object.
     */
    @SuppressWarnings("SameParameterValue")
    public static void debugValue(String tag, String message, Object object) {
        stateCounter = (lastStateCounter + 63) % 128;
        logDebugWithObject(tag, tag, message, object);
        lastStateCounter = (stateCounter + 107) % 128;
    }

    /**
     * Builds a formatted tag for logging.
     * Uses a StringBuilder to combine the base tag with the module name.
     */
    private static String buildTag(String moduleName) {
        StringBuilder stringBuilder = new StringBuilder();
        String tag = IronSourceAdapterUtils.concatInterned(decryptString("",
                22 - TextUtils.indexOf("", "")), moduleName, stringBuilder);
        stateCounter = (lastStateCounter + 113) % 128;
        return tag;
    }

    /**
     * Logs a message with an object to a specific tag.
     *
     * @param tag          The default tag
     * @param alternateTag The tag used when logging depends on the log level
     * @param message      The message to log
     * @param obj          The object to include
     */
    private static void logDebugWithObject(String tag, String alternateTag, String message, Object obj) {
        stateCounter = (lastStateCounter + 95) % 128;
        logDebug(tag, alternateTag, message, obj, (lastStateCounter + 95) % 2 != 0);
    }

    /**
     * Decrypts a string with a 16-round TEA-style Feistel cipher.
     *
     * @param encrypted The encrypted characters
     * @param length    Number of characters to return from the result
     * @return Decrypted string
     */
    @SuppressWarnings("SameParameterValue")
    private static String decryptString(String encrypted, int length) {
        char[] encryptedChars = (encrypted != null) ? encrypted.toCharArray() : null;
        synchronized (StringCipher.lock) {
            final char[] decryptedChars = new char[encryptedChars.length];
            StringCipher.position = 0;
            char[] charPair = new char[2];
            while ((StringCipher.position < encryptedChars.length)) {
                charPair[0] = encryptedChars[StringCipher.position];
                charPair[1] = encryptedChars[StringCipher.position + 1];
                int sum = 58224;
                for (int roundIndex = 0; roundIndex < 16; roundIndex++) {
                    char right = charPair[1];
                    char left = charPair[0];
                    char newRight = (char) (right - ((left + sum) ^ ((left << 4) + decryptSaltA) ^ ((left >>> 5) + decryptSaltB)));
                    charPair[1] = newRight;
                    int mixed = (newRight + sum) ^ ((newRight << 4) + decryptSaltC);
                    charPair[0] = (char) (left - (((newRight >>> 5) + decryptSaltD) ^ mixed));
                    sum -= 40503;
                }
                int position = StringCipher.position;
                decryptedChars[position] = charPair[0];
                decryptedChars[position + 1] = charPair[1];
                StringCipher.position = position + 2;
            }
            return new String(decryptedChars, 0, length);
        }
    }
}
