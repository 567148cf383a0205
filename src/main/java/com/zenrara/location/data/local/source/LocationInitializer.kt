/*
 * Startup initializer that hands its context to the shared LocationManager object and returns that
 * same object.
 */
package com.zenrara.location.data.local.source

import android.content.Context
import androidx.startup.Initializer

class LocationInitializer : Initializer<LocationManager> {
    override fun create(context: Context): LocationManager {
        LocationManager.setContext(context)
        return LocationManager
    }

    /**
     * Empty, so no other initializer has to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf()
    }
}
