package com.zenrara.pikapp

import android.content.pm.PackageManager
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric

/**
 * The app as the phone starts its process, for Robolectric, which takes a `Test` + application
 * class name in place of the manifest's: the content providers the manifest declares (androidx
 * startup's, which runs the initializers) are created before the application's onCreate, as on a
 * phone; Robolectric itself creates none. Each test starts the app in the same JVM, so the Koin a
 * previous start left behind goes first, as it would with the process.
 */
class TestMyApp : MyApp() {
    override fun onCreate() {
        stopKoin()
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<android.content.ContentProvider>).create(it)
        }
        super.onCreate()
    }
}
