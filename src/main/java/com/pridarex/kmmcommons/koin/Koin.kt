/*
 * Builds a Koin application that registers the Android logger and the context passed to
 * setContext.
 */
package com.pridarex.kmmcommons.koin

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.dsl.koinApplication

class Koin {
    fun setContext(context: Context){
        setupKoin(context)
    }
    private fun setupKoin(context:Context){
         // The built application is not returned or stored.
         koinApplication {
            androidLogger()
            androidContext(context)
        }
    }
}
