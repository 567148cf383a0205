package com.pridarex.kmmcommons.storage

import android.content.Context

import androidx.startup.Initializer

/**
 * Initializes the key-value storage with package name as the preference name.
 * **/
class WorkManagerInitializer : Initializer<Int> {
    override fun create(context: Context): Int {
        val packageName = context.applicationContext.packageName
        // The package name becomes the preference name, so the default-named file is migrated into
        // it on the first start.
        KeyValueStorage.configure(context, packageName)
        // The value 0 carries no meaning. Initializer only requires a result.
        return 0
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
