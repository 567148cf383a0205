/*
 * Copies the current video frame into a bitmap, or returns null unless the video surface is a
 * TextureView.
 */
package cloud.ixmerio.sdk

import android.graphics.Bitmap
import android.view.TextureView

internal fun IxmeRioPreview.captureFrameBitmap(): Bitmap? {
    val playerSurface = playerView.getVideoSurfaceView() as? TextureView ?: return null
    return playerSurface.bitmap
}
