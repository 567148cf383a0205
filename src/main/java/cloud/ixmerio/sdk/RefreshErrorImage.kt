/*
 * Shows the current video frame in the error image view, capturing it on Dispatchers.Default;
 * without a frame the view stays unchanged.
 */
package cloud.ixmerio.sdk

import androidx.core.view.isVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun IxmeRioPreview.refreshErrorImage() {
    val currentFrame = withContext(Dispatchers.Default) {
        captureFrameBitmap()
    } ?: return
    errorImageView.setImageBitmap(currentFrame)
    errorImageView.isVisible = true
}
