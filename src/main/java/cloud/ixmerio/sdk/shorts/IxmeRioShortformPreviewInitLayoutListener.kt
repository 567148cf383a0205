/*
 * Sets the close button's four margins from the preview's measured height, then unregisters from
 * the view tree observer. Every path past the height guard ends in removal, so margins are set at
 * most once.
 */
package cloud.ixmerio.sdk.shorts

import android.view.ViewGroup
import android.view.ViewTreeObserver

import cloud.ixmerio.sdk.common.extension.toDp

// Uses smaller close button margins when the preview is short.
class IxmeRioShortformPreviewInitLayoutListener(
    private val preview: IxmeRioShortformPreview
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // A height under 10 px returns without unregistering, so the next layout pass retries.
        if (preview.height < 10) return
        when {
            // Heights below the 200.toDp threshold get 6.toDp margins; any height at or above it
            // falls to the else branch with 8.toDp.
            preview.height.toFloat() < 200.toDp(preview.context) -> {
                (preview.closeButton.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
                    6.toDp(preview.context).toInt(),
                    6.toDp(preview.context).toInt(),
                    6.toDp(preview.context).toInt(),
                    6.toDp(preview.context).toInt()
                ) ?: run {
                    // When the close button's params are not MarginLayoutParams, no margins are
                    // set, and the listener still removes itself before returning.
                    preview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                }
            }
            else -> {
                (preview.closeButton.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
                    8.toDp(preview.context).toInt(),
                    8.toDp(preview.context).toInt(),
                    8.toDp(preview.context).toInt(),
                    8.toDp(preview.context).toInt()
                ) ?: run {
                    preview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                }
            }
        }
        preview.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
