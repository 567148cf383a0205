/*
 * Builds HTTP request headers from IxmeRioCommon's current identity values plus app, SDK and
 * device details. getHeader sends the auth token as a Bearer header when it is non-empty, and
 * otherwise sends the guest uid, never both. The ad identifier and ce id are each added only when
 * non-empty. The app version comes from the stored context's package info.
 */
package cloud.ixmerio.sdk.common

import android.os.Build
import cloud.ixmerio.sdk.common.extension.getPackageInfo

class IxmeRioCommonNetwork {
    companion object{

        /**
         * Builds a new map on every call, so it reflects the current IxmeRioCommon values.
         */
        fun getHeader(): Map<String, String> {
            val header = mutableMapOf<String, String>()

            val authToken = IxmeRioCommon.authToken()
            val guestUid = IxmeRioCommon.guestUid()
            val adIdentifier = IxmeRioCommon.adId()
            val ceId = IxmeRioCommon.ceId()

            if (!authToken.isNullOrEmpty()) {
                header["Authorization"] = "Bearer ${IxmeRioCommon.authToken()}"
            } else if (!guestUid.isNullOrEmpty()) {
                header["x-sl-guest-uid"] = "${IxmeRioCommon.guestUid()}"
            }

            if (!adIdentifier.isNullOrEmpty()) {
                header["x-sl-ad-identifier"] = "${IxmeRioCommon.adId()}"
            }

            if (!ceId.isNullOrEmpty()) {
                header["x-sl-ce-id"] = "${IxmeRioCommon.ceId()}"
            }

            // If there is no context, no package info or no versionName, the app-version header is
            // left out.
            IxmeRioCommon.atomicContext.get()?.getPackageInfo()?.versionName?.let { version ->
                if (version.isNotEmpty()) {
                    header["x-sl-player-app-version"] = version
                }
            }

            header["x-sl-player-sdk-version"] = "1.6.2"
            header["x-sl-player-os-version"] = Build.VERSION.SDK_INT.toString()
            header["x-sl-player-os-type"] = "a"
            header["x-sl-player-device"] = Build.MODEL
            return header
        }
    }
}
