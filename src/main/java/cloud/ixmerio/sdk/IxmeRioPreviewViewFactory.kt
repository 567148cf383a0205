/*
 * Builds the preview's content by inflating view_player_preview_ixmerio with the preview as root.
 * View.inflate then attaches the layout to the preview and returns the preview itself.
 */
package cloud.ixmerio.sdk

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

internal class IxmeRioPreviewViewFactory(private val context: Context, private val preview: IxmeRioPreview): () -> View {

    override fun invoke(): View {
        return ConstraintLayout.inflate(context, R.layout.view_player_preview_ixmerio, preview)
    }
}
