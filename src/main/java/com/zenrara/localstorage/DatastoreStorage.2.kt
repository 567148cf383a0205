package com.zenrara.localstorage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

// LocalStorage provider for Android.

object DatastoreStorage {

    /**
     * Stays null until initDatastore runs, and every read and write depends on it being set.
     */
    private var datastore: DataStore<Preferences>? = null

    fun initDatastore(context: Context) {
        datastore = context.getDataStore()
    }

    /**
     * Blocks the calling thread until the datastore emits its current snapshot, and returns null
     * when the key is absent or the datastore is not initialised.
     */
    public fun getInt(key: String): Int? = runBlocking {
        datastore?.data?.first()?.get( PreferencesKeys.intKey(key))
    }

    /**
     * Silently does nothing if initDatastore was never called.
     */
    public suspend fun putInt(key: String, value: Int) {
        datastore?.edit { it[PreferencesKeys.intKey(key)] = value }
    }

    public fun getString(key: String): String? = runBlocking {
        datastore?.data?.first()?.get(PreferencesKeys.stringKey(key))
    }

    public suspend fun putString(key: String, value: String) {
        datastore?.edit { it[PreferencesKeys.stringKey(key)] = value }
    }

    public fun getBoolean(key: String): Boolean? = runBlocking {
        datastore?.data?.first()?.get(PreferencesKeys.booleanKey(key))
    }

    public suspend fun putBoolean(key: String, value: Boolean) {
        datastore?.edit { it[PreferencesKeys.booleanKey(key)] = value }
    }

    // Falls back to an empty flow when the datastore has not been initialised.
    public suspend fun getIntFlow(key: String): Flow<Int?> {
        return datastore?.data?.map { it[PreferencesKeys.intKey(key)] } ?: flow {  }
    }

    /**
     * Removes every key, whatever its type.
     */
    suspend fun clearAll() {
        datastore?.edit { it.clear() }
    }
}
