package com.zenrara.core.utilities.remoteConfig

/**
 * The *FromJson variants read key from the JSON object held under the config entry subKey; only
 * the String getters are nullable.
 */
interface RemoteConfigRepository {
    fun getBoolean(key: String): Boolean
    fun getInt(key: String): Int
    fun getString(key: String): String?
    fun getBooleanFromJson(key: String, subKey: String): Boolean
    fun getIntFromJson(key: String, subKey: String): Int
    fun getStringFromJson(key: String, subKey: String): String?
}
