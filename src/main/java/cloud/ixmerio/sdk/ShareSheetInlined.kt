/*
 * Passes share data to IxmeRio.handler when one is set, logs it either way, then after delays
 * shows the web view again outside picture-in-picture and clears the lock.
 */
package cloud.ixmerio.sdk

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

suspend fun shareSheetInlined(
    inlineActivity: IxmeRioPlayerActivity,
    lock: AtomicBoolean,
    activity: IxmeRioPlayerActivity,
    data: IxmeRioPlayerShareData
) {
    IxmeRio.handler?.handleShare(activity, data)
    IxmeRio.logInternal("IxmeRioLogType.CALLBACK", "handleShare >> $data")
    delay(1)
    if (!inlineActivity.isPipMode) {
        inlineActivity.showWebView()
    }
    delay(100)
    lock.set(false)
}
