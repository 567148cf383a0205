package cloud.ixmerio.sdk

import android.view.View
import android.view.animation.Animation

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

/**
 * Hides the transition image once an animation using this listener ends, and ignores start and
 * repeat. The hide is launched on the activity's lifecycle scope, so it does not run once that
 * scope is cancelled.
 */
internal class FirstFrameAnimationListener(
    private val activity: IxmeRioPlayerActivity
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) {
        activity.lifecycleScope.launch {
            activity.transitionImageView.visibility = View.INVISIBLE
        }
    }
}
