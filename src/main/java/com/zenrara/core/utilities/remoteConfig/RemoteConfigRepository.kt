package com.zenrara.core.utilities.remoteConfig

/**
 * The *FromJson variants take the JSON text as an argument; only the String getters are nullable.
 */
interface RemoteConfigRepository {
    fun getBoolean(key: String): Boolean
    fun getInt(key: String): Int
    fun getString(key: String): String?
    fun getBooleanFromJson(key: String, json: String): Boolean
    fun getIntFromJson(key: String, json: String): Int
    fun getStringFromJson(key: String, json: String): String?
}
