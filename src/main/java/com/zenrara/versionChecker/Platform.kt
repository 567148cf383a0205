/*
 * Reports the host app's version name and the Android OS code. The version comes from a context
 * stored by setContext, and is "1.0.0" until one is set or when the package lookup fails.
 */
package com.zenrara.versionchecker

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.zenrara.versionchecker.common.VersionCheckerConstants

object Platform {
    private var mContext: Context? = null

    fun setContext(context: Context) {
        mContext = context
    }

    /**
     * Calls made before setContext see the fallback "1.0.0".
     */
    fun getVersion(): String = mContext?.getVersionName() ?: "1.0.0"

    fun getOSType(): Int = VersionCheckerConstants.APP_OS_ANDROID
}

fun Context.getVersionName(): String {
    return try {
        // API 33 and up need PackageInfoFlags; older levels use the int-flags overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager?.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(0)
            )?.versionName ?: "1.0.0"
        } else {
            @Suppress("DEPRECATION")
            packageManager?.getPackageInfo(packageName, 0)?.versionName ?: "1.0.0"
        }
    } catch (e: PackageManager.NameNotFoundException) {
        "1.0.0"
    }
}
