package com.zenrara.localstorage

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

object LocalStorage {

    /**
     * Both stay null until setContext runs. Until then the getters return null and the puts do
     * nothing.
     */
    private var encryptedPrefs: SharedPreferences? = null
    private var oldPrefs: SharedPreferences? = null

    fun setContext(context: Context) {
        // The old plain store is still read so earlier values are found. Each put moves its key
        // into the encrypted store.
        oldPrefs = context.getSharedPreferences("android_local_storage", Context.MODE_PRIVATE)
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        encryptedPrefs = EncryptedSharedPreferences.create(
            context,
            "encrypted_local_storage",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    fun getInt(key: String): Int? {
        // always check the new storage first, when the value exists, otherwise check the old storage
        return encryptedPrefs?.let { prefs ->
            if (prefs.contains(key)) {
                prefs.getInt(key, -1)
            } else {
                // A key missing from both stores gives null.
                oldPrefs?.takeIf { it.contains(key) }?.getInt(key, -1)
            }
        } ?: oldPrefs?.takeIf { it.contains(key) }?.getInt(key, -1)
    }

    fun putInt(key: String, value: Int?) {
        // put the value in the new storage
        encryptedPrefs?.edit()?.let {
            // Null is stored as -1, so a later getInt returns -1 rather than null.
            it.putInt(key, value ?: -1)
            it.apply()
        }
        // when the value was in the old storage, now that it is in the new storage, it must be deleted from the old storage
        oldPrefs?.edit()?.let {
            it.remove(key)
            it.apply()
        }
    }

    fun getString(key: String): String? {
        // always check the new storage first, when the value exists, otherwise check the old storage
        return if (encryptedPrefs?.contains(key) == true) {
            // The encrypted store wins even when it holds null, so a stale old value is never
            // read.
            encryptedPrefs?.getString(key, null)
        } else {
            oldPrefs?.getString(key, null)
        }
    }

    fun putString(key: String, value: String?) {
        // put the value in the new storage
        encryptedPrefs?.edit()?.let {
            // A null value removes the key, as SharedPreferences does. The old entry is also
            // removed below, so getString then returns null.
            it.putString(key, value)
            it.apply()
        }
        // when the value was in the old storage, now that it is in the new storage, it must be deleted from the old storage
        oldPrefs?.edit()?.let {
            it.remove(key)
            it.apply()
        }
    }

    fun getBoolean(key: String): Boolean? {
        // always check the new storage first, when the value exists, otherwise check the old storage
        return encryptedPrefs?.let { prefs ->
            if (prefs.contains(key)) {
                prefs.getBoolean(key, false)
            } else {
                oldPrefs?.getBoolean(key, false)
            }
        } ?: oldPrefs?.getBoolean(key, false)
    }

    fun putBoolean(key: String, value: Boolean?) {
        // put the value in the new storage
        encryptedPrefs?.edit()?.let {
            // Null is stored as false, the same value a missing key reads back as.
            it.putBoolean(key, value ?: false)
            it.apply()
        }
        // when the value was in the old storage, now that it is in the new storage, it must be deleted from the old storage
        oldPrefs?.edit()?.let {
            it.remove(key)
            it.apply()
        }
    }

    fun clearAllCachedData(key: String = "/") {
        // clears every cached entry whose key starts with the provided value; by default, keys starting with "/"
        encryptedPrefs?.let { prefs ->
            val editor = prefs.edit()
            // An empty prefix matches every key and acts like clearAll. Removals are applied once,
            // after the loop.
            prefs.all.keys.forEach { savedKey ->
                if (savedKey.startsWith(key)) {
                    editor.remove(savedKey)
                }
            }
            editor.apply()
        }
        oldPrefs?.let { prefs ->
            val editor = prefs.edit()
            prefs.all.keys.forEach { savedKey ->
                if (savedKey.startsWith(key)) {
                    editor.remove(savedKey)
                }
            }
            editor.apply()
        }
    }

    fun clearAll() {
        // removes all cached data
        encryptedPrefs?.edit()?.let {
            it.clear()
            it.apply()
        }
        oldPrefs?.edit()?.let {
            it.clear()
            it.apply()
        }
    }
}
