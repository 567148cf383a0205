package com.zenrara.pikapp

import android.app.Application
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.GlobalExceptionHandler
import net.fendevik.core.paymentSdk.common.di.paymentSdkModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

// Open for the Robolectric host's TestMyApp, which creates the manifest's content providers first.
open class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs before the Braze and Koin setup, so it is in place if either of them throws.
        GlobalExceptionHandler.init(this, CrashActivity::class.java)
        // The remotes read the server when they are built, which MainActivity does before
        // PikMainScreen configures the session, so the build's server is stored here first.
        SessionLocalImpl().baseUrl = BuildConfig.BASE_URL
        brazeConfig()
        setupKoin()
    }

    private fun brazeConfig() {
        registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener(true, true))
        val configuration = BrazeConfig.Builder()
            .setIsLocationCollectionEnabled(true)
            .build()
        Braze.configure(this, configuration)
    }

    private fun setupKoin() {
        // Koin allows only one start per process. Application.onCreate runs once per process,
        // which keeps to that.
        startKoin {
            androidLogger()
            androidContext(this@MyApp)
            modules(paymentSdkModule)
        }
    }
}
