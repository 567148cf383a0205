package cloud.ixmerio.sdk

import cloud.ixmerio.sdk.common.extension.showShareDialog

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.delay

/**
 * Shows the share dialog for a URL, shows the host's web view again unless it is in
 * picture-in-picture, and releases the lock last.
 */
internal suspend fun runShareSheetThenUnlock(
    host: IxmeRioPlayerActivity,
    activity: IxmeRioPlayerActivity,
    url: String,
    lock: AtomicBoolean,
) {
    activity.showShareDialog(url)
    delay(1L)
    if (!host.isPipMode) {
        host.showWebView()
    }
    delay(100)
    // The lock is cleared only after both delays, at least about 101 ms after the dialog call.
    lock.set(false)
}
