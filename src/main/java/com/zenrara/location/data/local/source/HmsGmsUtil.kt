package com.zenrara.location.data.local.source

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability

/**
 * Utility object for checking the availability of Huawei Mobile Services (HMS) and Google Mobile Services (GMS).
 */
object HmsGmsUtil {
    /**
     * Checks if Huawei Mobile Services (HMS) are available on the device.
     *
     * @param context The context to be used for checking HMS availability.
     * @return `true` if HMS is available, `false` otherwise.
     */
    private fun isHmsAvailable(context: Context?): Boolean =
        context != null && HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0

    /**
     * Checks if Google Mobile Services (GMS) are available on the device.
     *
     * @param context The context to be used for checking GMS availability.
     * @return `true` if GMS is available, `false` otherwise.
     */
    private fun isGmsAvailable(context: Context?): Boolean =
        context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == com.google.android.gms.common.ConnectionResult.SUCCESS

    /**
     * Determines if only HMS is available on the device (i.e., HMS is available and GMS is not).
     *
     * @param context The context to be used for checking service availability.
     * @return `true` if only HMS is available, `false` otherwise.
     */
    fun isOnlyHms(context: Context?): Boolean =
        isHmsAvailable(context) && !isGmsAvailable(context)
}
