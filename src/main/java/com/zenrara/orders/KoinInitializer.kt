/*
 * Runs through App Startup with no prerequisite initializers, setting up Koin with the given
 * context before returning a Koin instance.
 */
package com.zenrara.orders

import android.content.Context
import androidx.startup.Initializer

class KoinInitializer : Initializer<Koin> {
    override fun create(context: Context): Koin {
        Koin().setContext(context)
        return Koin()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
