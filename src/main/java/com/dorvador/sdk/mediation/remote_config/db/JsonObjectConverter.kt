package com.dorvador.sdk.mediation.remote_config.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Stores a config column's JsonObject as its JSON text.
 */
internal class JsonObjectConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromJsonObject(value: JsonObject?): String = gson.toJson(value)

    @TypeConverter
    fun toJsonObject(value: String?): JsonObject? = gson.fromJson(value, JsonObject::class.java)
}
