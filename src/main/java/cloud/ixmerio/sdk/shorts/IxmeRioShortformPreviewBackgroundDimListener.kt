/*
 * Sets the top dim's visibility once after layout, from canUse and whether the player is playing,
 * then unregisters itself.
 */
package cloud.ixmerio.sdk.shorts

import android.view.View
import android.view.ViewTreeObserver

import cloud.ixmerio.sdk.common.extension.toDp

class IxmeRioShortformPreviewBackgroundDimListener(
    private val preview: IxmeRioShortformPreview,
    private val canUse: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Heights below 10 px return early and leave the listener registered, so a later layout
        // pass tries again.
        if (preview.height < 10) return
        // Previews shorter than this threshold leave the dim's visibility as it was but still
        // unregister.
        if (preview.height.toFloat() >= 60.toDp(preview.context)) {
            if (canUse && preview.playerView.isPlaying()) {
                preview.backgroundTopDim.visibility = View.VISIBLE
            } else {
                preview.backgroundTopDim.visibility = View.GONE
            }
        }
        preview.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
