package cloud.ixmerio.sdk

import android.graphics.Bitmap
import android.view.TextureView
import android.view.View

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Captures the last frame of the player and displays it as an error image.
 */
internal suspend fun IxmeRioPlayerActivity.showLastFrameAsErrorImage() {
    // Frame is read off the main thread; without a TextureView or frame nothing changes.
    withContext(Dispatchers.Default) {
        (playerView.getVideoSurfaceView() as? TextureView)?.bitmap
    }?.let { bitmap: Bitmap ->
        errorImageView.setImageBitmap(bitmap)
        errorImageView.visibility = View.VISIBLE
    }
}
