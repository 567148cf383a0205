/*
 * Keeps one Preferences DataStore per process and offers typed int, string and boolean reads and
 * writes on it. createDataStore builds the store under a lock on the first call and returns that
 * same instance afterwards, ignoring later path producers. initDatastore must run first: until
 * then getters return null, and writes and clearAll do nothing. Getters block the caller with
 * runBlocking, while writers suspend inside edit.
 */
package com.zenrara.localstorage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import okio.Path.Companion.toPath

private var dataStore: DataStore<Preferences>? = null

const val dataStoreFileName = "pik.preferences_pb"
private val lock = Any()

/**
 * Only the first caller's producePath is used, and the lock keeps two threads from each creating a
 * DataStore over the same file.
 */
fun createDataStore(producePath: () -> String): DataStore<Preferences> {
    return synchronized(lock) {
        if (dataStore == null) {
            dataStore = PreferenceDataStoreFactory.createWithPath(
                produceFile = {
                    producePath().toPath()
                }
            )
        }
        // Never null here, since this or an earlier call assigned it while holding the lock.
        dataStore!!
    }
}

// LocalStorage provider for Android.

object DatastoreStorage {

    private var datastore: DataStore<Preferences>? = null

    fun initDatastore(context: Context) {
        datastore = getDataStore(context)
    }

    public fun getInt(key: String): Int? = runBlocking {
        // Reads a single snapshot of the store, so a key that was never written gives null.
        datastore?.data?.first()?.get( intPreferencesKey(key))
    }

    public suspend fun putInt(key: String, value: Int) {
        datastore?.edit { it[intPreferencesKey(key)] = value }
    }

    public fun getString(key: String): String? = runBlocking {
        datastore?.data?.first()?.get(stringPreferencesKey(key))
    }

    public suspend fun putString(key: String, value: String) {
        datastore?.edit { it[stringPreferencesKey(key)] = value }
    }

    public fun getBoolean(key: String): Boolean? = runBlocking {
        datastore?.data?.first()?.get(booleanPreferencesKey(key))
    }

    public suspend fun putBoolean(key: String, value: Boolean) {
        datastore?.edit { it[booleanPreferencesKey(key)] = value }
    }

    // Falls back to an empty flow when the datastore has not been initialised.
    public suspend fun getIntFlow(key: String): Flow<Int?> {
        // Emits the key's value, or null, each time the stored preferences change.
        return datastore?.data?.map { it[intPreferencesKey(key)] } ?: flow {  }
    }

    suspend fun clearAll() {
        datastore?.edit { it.clear() }
    }
}
