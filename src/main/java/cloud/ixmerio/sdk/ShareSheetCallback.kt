/*
 * Runs the share callback, then after short delays shows the web view again outside
 * picture-in-picture and clears the lock.
 */
package cloud.ixmerio.sdk

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

suspend fun shareSheetCallback(
    callback: () -> Unit,
    activity: IxmeRioPlayerActivity,
    lock: AtomicBoolean
) {
    callback()
    delay(1)
    if (!activity.isPipMode) {
        activity.showWebView()
    }
    delay(100)
    lock.set(false)
}
