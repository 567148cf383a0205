/*
 * Layout that displays its inflated content but never handles touches.
 */
package cloud.ixmerio.sdk.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import cloud.ixmerio.sdk.common.R

internal class IxmeRioInterceptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_intercept_ixmerio, this)
    }

    // Touch events are never dispatched to this view or its children
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Returning false reports the event as unhandled, so the parent offers the touch to views
        // behind this one.
        return false
    }
}
