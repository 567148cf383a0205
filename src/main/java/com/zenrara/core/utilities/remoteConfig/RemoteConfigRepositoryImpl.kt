/*
 * init parses one stored JSON string and keeps the result in a companion field, so every instance
 * reads the same snapshot. The getters only look values up in that snapshot and never touch
 * storage.
 */
package com.zenrara.core.utilities.remoteConfig

import com.zenrara.localstorage.LocalStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject

/**
 * The config is one JSON object kept in LocalStorage under "remote_config". init makes the stored
 * object active for the whole process; until then, and for missing keys, the getters give false,
 * 0, null or "".
 */
class RemoteConfigRepositoryImpl : RemoteConfigRepository {

    suspend fun init() = withContext(Dispatchers.IO) {
        // A missing key, text that isn't JSON, or JSON that isn't an object all leave an empty
        // object, because parse failures are caught by runCatching.
        active = LocalStorage.getString(CONFIG_KEY)
            ?.let { runCatching { Json.parseToJsonElement(it).jsonObject }.getOrNull() }
            ?: JsonObject(emptyMap())
    }

    /**
     * Objects and arrays are not JsonPrimitive, so the cast fails and they give false, just like a
     * missing key.
     */
    override fun getBoolean(key: String): Boolean = (active[key] as? JsonPrimitive)?.booleanOrNull ?: false

    override fun getInt(key: String): Int = (active[key] as? JsonPrimitive)?.intOrNull ?: 0

    override fun getString(key: String): String? = (active[key] as? JsonPrimitive)?.contentOrNull

    override fun getBooleanFromJson(key: String, subKey: String): Boolean =
        fromJson(key, subKey)?.booleanOrNull ?: false

    override fun getIntFromJson(key: String, subKey: String): Int = fromJson(key, subKey)?.intOrNull ?: 0

    override fun getStringFromJson(key: String, subKey: String): String =
        fromJson(key, subKey)?.contentOrNull ?: ""

    /**
     * subKey names the outer object and key names the field inside it. For example, {"a":{"b":3}}
     * is read with getIntFromJson("b", "a") and gives 3.
     */
    private fun fromJson(key: String, subKey: String): JsonPrimitive? =
        (active[subKey] as? JsonObject)?.get(key) as? JsonPrimitive

    private companion object {
        const val CONFIG_KEY = "remote_config"

        /**
         * The field is Volatile so that a snapshot swapped in by init on an IO thread is seen by
         * getters running on other threads.
         */
        @Volatile
        var active = JsonObject(emptyMap())
    }
}
