/*
 * Builds a Koin application from an Android context, with Android logging and paymentSdkModule
 * loaded; setContext is the only public way to trigger it.
 */
package com.zenrara.orders

import android.content.Context
import net.fendevik.core.paymentSdk.common.di.paymentSdkModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.dsl.koinApplication

class Koin {

    fun setContext(context: Context) {
        setupKoin(context)
    }

    private fun setupKoin(context: Context) {
        // koinApplication returns a KoinApplication, which this method does not store or return.
        koinApplication {
            androidLogger()
            androidContext(context)
            modules(paymentSdkModule)
        }
    }
}
