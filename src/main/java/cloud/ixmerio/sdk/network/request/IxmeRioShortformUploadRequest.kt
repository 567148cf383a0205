/*
 * Holds a short-form upload payload whose defaults are status OPENED, a start time from the system
 * clock in milliseconds, and a creator built from the current common user.
 */
package cloud.ixmerio.sdk.network.request

import cloud.ixmerio.sdk.common.IxmeRioCommon

data class IxmeRioShortformUploadRequest internal constructor(
    val shorts: IxmeRioShortFormData,
    val shortsStatus: IxmeRioShortformStatus = IxmeRioShortformStatus.OPENED,
    val creator: IxmeRioShortformCreator? = defaultCreator(),
    val startAt: Long = System.currentTimeMillis(),
) {
    companion object {
        private fun defaultCreator(): IxmeRioShortformCreator? {
            // A missing user or a null or empty user ID gives a null creator; otherwise each
            // creator field is read from the user and its custom map.
            val userId = IxmeRioCommon.user()?.userId.takeIf { it.isNullOrEmpty() == false }
                ?: return null

            return IxmeRioShortformCreator(
                userId = IxmeRioCommon.user()?.userId,
                displayUserId = IxmeRioCommon.user()?.custom?.get("displayUserId") as? String,
                userName = IxmeRioCommon.user()?.userName,
                profileUrl = IxmeRioCommon.user()?.custom?.get("profileImage") as? String,
            )
        }
    }
}
