package com.zenrara.localstorage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import okio.Path.Companion.toPath

private var dataStore: DataStore<Preferences>? = null

const val dataStoreFileName = "pik.preferences_pb"
private val lock = Any()

fun createDataStore(producePath: () -> String): DataStore<Preferences> {
    // The lock lets concurrent first calls share one store. Later calls ignore producePath, so the
    // first path wins.
    return synchronized(lock) {
        if (dataStore == null) {
            dataStore = PreferenceDataStoreFactory.createWithPath(
                produceFile = {
                    producePath().toPath()
                }
            )
        }
        dataStore!!
    }
}
