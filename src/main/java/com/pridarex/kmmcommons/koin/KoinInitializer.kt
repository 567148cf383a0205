/*
 * Runs Koin setup through androidx.startup, passing the startup context to Koin.setContext.
 */
package com.pridarex.kmmcommons.koin

import android.content.Context
import androidx.startup.Initializer

class KoinInitializer:Initializer<Koin> {
    override fun create(context: Context): Koin {
        Koin().setContext(context)
        return Koin()
    }

    /**
     * No dependencies, so other initializers impose no ordering.
     */
    override fun dependencies() = emptyList<Class<out Initializer<*>>>()
}
