/*
 * Plays a press animation on a chosen child view when this layout is touched. A press restarts the
 * zoom-out animation on zoomView, and a release or cancel restarts the zoom-in one. The listener
 * never consumes events, so normal click handling still runs.
 */
package cloud.ixmerio.sdk.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import cloud.ixmerio.sdk.common.R

class IxmeRioZoomEffectLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * This is the target of both animations. While it is null, the listener does nothing and
     * returns false.
     */
    var zoomView: View? = null
    init {
        // Being clickable lets the layout's own touch handling accept ACTION_DOWN, so the UP or
        // CANCEL that ends the gesture still reaches this listener.
        isClickable = true
        setOnTouchListener { _, motionEvent ->
            val zoomView = zoomView ?: return@setOnTouchListener false
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    zoomView.clearAnimation()
                    zoomView.startAnimation(
                        AnimationUtils.loadAnimation(
                            zoomView.context,
                            R.anim.ixmerio_zoom_out
                        )
                    )
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    zoomView.clearAnimation()
                    zoomView.startAnimation(
                        AnimationUtils.loadAnimation(
                            zoomView.context,
                            R.anim.ixmerio_zoom_in
                        )
                    )
                }
                else -> {
                    return@setOnTouchListener false
                }
            }
            false
        }
    }
}
