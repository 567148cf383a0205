/*
 * Registers Analytics with AndroidX App Startup: create calls setContext after
 * LocalStorageInitializer has run and returns the singleton.
 */
package com.zenrara.analytics

import android.content.Context
import androidx.startup.Initializer
import com.zenrara.localstorage.LocalStorageInitializer

class AnalyticsInitializer : Initializer<Analytics> {
    override fun create(context: Context): Analytics {
        Analytics.setContext(context)
        return Analytics
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(LocalStorageInitializer::class.java)
    }
}
