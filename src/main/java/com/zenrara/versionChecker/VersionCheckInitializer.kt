/*
 * Passes the startup context to Platform through androidx.startup, so getVersion can read the real
 * version name.
 */
package com.zenrara.versionchecker

import android.content.Context
import androidx.startup.Initializer

class VersionCheckInitializer : Initializer<Platform> {
    override fun create(context: Context): Platform {
        Platform.setContext(context)
        return Platform
    }

    /**
     * Has no dependencies, so no other initializer must run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
