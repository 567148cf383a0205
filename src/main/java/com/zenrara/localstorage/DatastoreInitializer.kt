/*
 * Lets App Startup open the shared DataStore through initDatastore; it needs no other initializer
 * to run first.
 */
package com.zenrara.localstorage

import android.content.Context
import androidx.startup.Initializer

class DatastoreInitializer : Initializer<DatastoreStorage> {
    override fun create(context: Context): DatastoreStorage {
        DatastoreStorage.initDatastore(context)
        return DatastoreStorage
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
