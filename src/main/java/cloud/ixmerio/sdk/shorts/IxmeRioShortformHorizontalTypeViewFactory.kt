/*
 * Supplies the horizontal swipe layout on demand: each invoke inflates it into root, which is
 * non-null, takes the inflated views and is returned.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

internal class IxmeRioShortformHorizontalTypeViewFactory (private val context: Context,private val root: IxmeRioShortformHorizontalTypeView): () -> View {
    override fun invoke(): View {
        return  ConstraintLayout.inflate(context, R.layout.view_short_form_horizontal_swipe_ixmerio, root)
    }
}
