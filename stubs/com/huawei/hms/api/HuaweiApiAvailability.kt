// Stand-in for Huawei Mobile Services' availability check (com.huawei.hms:base), which is not served.
package com.huawei.hms.api

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reports HMS as available (0) only when the HMS Core package is installed on the device.
 */
class HuaweiApiAvailability private constructor() {

    fun isHuaweiMobileServicesAvailable(context: Context): Int = try {
        context.packageManager.getPackageInfo(HMS_PACKAGE, 0)
        SUCCESS
    } catch (e: PackageManager.NameNotFoundException) {
        SERVICE_MISSING
    }

    companion object {
        const val SUCCESS = 0
        const val SERVICE_MISSING = 1
        private const val HMS_PACKAGE = "com.huawei.hwid"
        private val instance = HuaweiApiAvailability()

        @JvmStatic
        fun getInstance(): HuaweiApiAvailability = instance
    }
}
