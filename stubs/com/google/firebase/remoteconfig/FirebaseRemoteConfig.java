// Stand-in for Firebase Remote Config (not served by the registry here): values come from a local JSON file instead of the server.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * fetchAndActivate reads the JSON object file named by the Java system property
 * {@code stubs.remoteConfig} (a path) and activates its values; with the property unset there are
 * no values. The file is read again at each fetch, on the main looper, so a test can write it, set
 * the property and fetch. A key without a usable fetched value reads as its default from
 * setDefaultsAsync, else as the static default: "" or 0.
 */
public final class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "stubs.remoteConfig";
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile Map<String, String> activeValues = Collections.emptyMap();
    private volatile Map<String, String> defaults = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Completes on the main looper with true when the activated values changed. A file that cannot
     * be read or is not a JSON object fails the task and keeps the values active before.
     */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Map<String, String> fetched = readValues();
                boolean changed = !fetched.equals(activeValues);
                activeValues = fetched;
                result.setResult(changed);
            } catch (IOException | JSONException e) {
                Log.w(TAG, "Fetch failed", e);
                result.setException(e);
            }
        });
        return result.getTask();
    }

    /**
     * Replaces the defaults at once (the task is already complete); each value is kept as its
     * text, as the server would send it.
     */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsByKey) {
        Map<String, String> texts = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaultsByKey.entrySet()) {
            texts.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        defaults = Collections.unmodifiableMap(texts);
        return Tasks.forResult(null);
    }

    public String getString(String key) {
        String value = activeValues.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    /** A fetched value that is not a whole number is passed over for the default. */
    public long getLong(String key) {
        Long value = parseLong(key, activeValues.get(key));
        if (value == null) {
            value = parseLong(key, defaults.get(key));
        }
        return value != null ? value : DEFAULT_VALUE_FOR_LONG;
    }

    private static Long parseLong(String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "Value of " + key + " is not a long: " + text);
            return null;
        }
    }

    private static Map<String, String> readValues() throws IOException, JSONException {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            return Collections.emptyMap();
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // The server sends every value as text; numbers, booleans and objects are kept as their JSON text.
            values.put(key, String.valueOf(json.get(key)));
        }
        return Collections.unmodifiableMap(values);
    }
}
