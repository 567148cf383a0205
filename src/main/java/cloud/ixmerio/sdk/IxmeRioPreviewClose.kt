package cloud.ixmerio.sdk

import kotlinx.coroutines.delay

// Restarts the preview after 30 seconds
suspend fun IxmeRioPreview.closeAfterDelay() {
    // If the coroutine is cancelled during the delay, start is never called.
    delay(30000L)
    this.start()
}
