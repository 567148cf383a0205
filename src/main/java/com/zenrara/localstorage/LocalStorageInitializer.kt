/*
 * Lets App Startup pass the Context to LocalStorage.setContext, which opens both preference
 * stores; it needs no other initializer to run first.
 */
package com.zenrara.localstorage

import android.content.Context
import androidx.startup.Initializer

class LocalStorageInitializer : Initializer<LocalStorage> {
    override fun create(context: Context): LocalStorage {
        LocalStorage.setContext(context)
        return LocalStorage
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
