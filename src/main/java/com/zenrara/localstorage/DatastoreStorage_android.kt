/*
 * Builds the store's path from the app's private files directory and dataStoreFileName, then hands
 * it to createDataStore.
 */
package com.zenrara.localstorage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlin.io.resolve

fun getDataStore(context: Context): DataStore<Preferences> =
    createDataStore(
        producePath = { context.filesDir.resolve(dataStoreFileName).absolutePath }
    )
