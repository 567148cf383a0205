/*
 * App Startup initializer storing its Context in Platform and returning it, with no other
 * initializers required.
 */
package com.zenrara.core.utilities

import android.content.Context
import androidx.startup.Initializer

class PlatformInitializer : Initializer<Platform> {
    override fun create(context: Context): Platform {
        Platform.setContext(context)
        return Platform
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
