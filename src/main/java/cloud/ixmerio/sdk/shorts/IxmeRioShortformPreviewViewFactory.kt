/*
 * Inflates the shortform preview layout into the preview. Because the preview is passed as root,
 * the views attach to it and the returned View is the preview itself.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

class IxmeRioShortformPreviewViewFactory(
    private val context: Context,
    private val preview: IxmeRioShortformPreview
) : () -> View {
    override fun invoke(): View {
        return ConstraintLayout.inflate(
            context,
            R.layout.view_short_form_preview_ixmerio,
            preview
        )
    }
}
