package com.zenrara.pikapp

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric

/**
 * The app as the phone starts its process, for Robolectric, which takes a `Test` + application
 * class name in place of the manifest's: the content providers the manifest declares (androidx
 * startup's, which runs the initializers, and Firebase's) are created before the application's
 * onCreate, highest initOrder first, as on a phone; Robolectric itself creates none.
 */
class TestMyApp : MyApp() {
    override fun onCreate() {
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .sortedByDescending { it.initOrder }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
        super.onCreate()
    }
}
