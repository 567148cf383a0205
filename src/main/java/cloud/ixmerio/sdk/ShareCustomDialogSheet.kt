/*
 * Starts the share intent, then after short coroutine delays shows the web view again unless in
 * picture-in-picture, and clears the lock.
 */
package cloud.ixmerio.sdk

import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

suspend fun shareCustomDialogSheet(
    inlineActivity: IxmeRioPlayerActivity,
    lock: AtomicBoolean,
    activity: IxmeRioPlayerActivity,
    shareIntent: Intent
) {
    activity.startActivity(shareIntent)
    delay(1)
    if (!inlineActivity.isPipMode) {
        inlineActivity.showWebView()
    }
    delay(100)
    lock.set(false)
}
