/*
 * Reports app version, operating system and device details. The app Context must be stored through
 * setContext first, or the version falls back to "1.0.0"; the other values come from Build.
 */
package com.zenrara.core.utilities

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object Platform {
    private var context: Context? = null

    fun setContext(context: Context) {
        this.context = context
    }

    val version: String
        get() = context?.getVersionName() ?: "1.0.0"

    val osType: OSType
        get() = OSType.ANDROID


    val osVersion: String
        get() = Build.VERSION.RELEASE


    val deviceManufacturer: String
        get() = Build.MANUFACTURER


    val deviceModel: String
        get() = Build.MODEL

}

/**
 * Uses the PackageInfoFlags overload from API 33 and the int one below; a missing package manager,
 * version name or package yields "1.0.0".
 */
fun Context.getVersionName(): String {
    var versionName = "1.0.0" // Default value
    try {
        versionName =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager?.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )?.versionName ?: return versionName
            } else {
                packageManager?.getPackageInfo(packageName, 0)?.versionName ?: return versionName
            }
    } catch (e: PackageManager.NameNotFoundException) {
        versionName = "1.0.0"
    }
    return versionName
}
