/*
 * Wraps layout inflation as a () -> View; because root is passed, inflate attaches the layout to
 * root and returns root itself.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** Inflates the detail feed's layout into its view. */
internal class ViewInitializer(private val context: Context, private val root: IxmeRioShortformDetailTypeView) : () -> View {
    override fun invoke(): View = ConstraintLayout.inflate(context, R.layout.view_short_form_detail_swipe_ixmerio, root)
}
