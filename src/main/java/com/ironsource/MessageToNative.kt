/*
 * Carries one command for an ad, built by fromJson from a JSON string.
 */
package com.ironsource

import com.safedk.android.internal.partials.IronSourceNetworkBridge
import org.json.JSONException
import org.json.JSONObject

data class MessageToNative(
    val adId: String,
    val command: String,
    val params: JSONObject?
) {
    companion object{
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(jsonStr: String): MessageToNative {
            val jsonObject = IronSourceNetworkBridge.jsonObjectInit(jsonStr);
            // getString throws JSONException when adId or command is missing, while optJSONObject
            // gives null when params is absent or not an object.
            return MessageToNative(
                jsonObject.getString("adId"),
                jsonObject.getString("command"),
                jsonObject.optJSONObject("params")
            )
        }
    }
}
