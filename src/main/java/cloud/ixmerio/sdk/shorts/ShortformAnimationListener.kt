/*
 * Adapts Animation.AnimationListener so that only the animation's end reaches the YouTube view;
 * its start and repeat callbacks are ignored.
 */
package cloud.ixmerio.sdk.shorts

import android.view.animation.Animation

/** Ends the YouTube view's poster fade-out. */
internal class ShortformAnimationListener(private val view: IxmeRioShortformYoutubeView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) = view.onPosterFadedOut()
    override fun onAnimationRepeat(animation: Animation?) {}
}
