/*
 * Sets the close button margin of an IxmeRioPreview after layout, then unregisters itself so the
 * work runs once; the preview's initialize callback fires in that same pass.
 */
package cloud.ixmerio.sdk

import android.view.ViewGroup
import android.view.ViewTreeObserver
import cloud.ixmerio.sdk.common.extension.toDp

class CloseButtonLayoutListener(
    private val preview: IxmeRioPreview
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val h = preview.height
        // Returning here keeps the listener registered, so a preview under 10 tall is retried on
        // the next layout pass.
        if (h < 10) return
        preview.onInitializeListener?.onInit(preview)
        val params: ViewGroup.MarginLayoutParams
        // Smaller previews get a tighter close button margin
        val margin = if (preview.height < 200.toDp(preview.context)) {
            // Without margin layout params the listener is removed and no margin is set, although
            // onInit has already fired.
            params = (preview.closeButton.layoutParams as? ViewGroup.MarginLayoutParams) ?: run {
                preview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                return
            }
            6.toDp(preview.context).toInt()
        } else {
            params = (preview.closeButton.layoutParams as? ViewGroup.MarginLayoutParams) ?: run {
                preview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                return
            }
            8.toDp(preview.context).toInt()
        }
        params.setMargins(
            margin,
            margin,
            margin,
            margin
        )
        preview.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
