/*
 * Loads one image URL into three web views (full, 9:16 and 16:9) and shows one of them, chosen by
 * a landscape flag and a 9:16 choice. The flag is set by setImage or setAspectRatio and is read
 * later by show, showPipMode and the snapshot step. For picture-in-picture, the bitmap returned by
 * getBitmapFromView for the chosen web view is put into an image view. Touch events are never
 * passed to the children.
 */
package cloud.ixmerio.sdk.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import cloud.ixmerio.sdk.R
import cloud.ixmerio.sdk.extension.getBitmapFromView

class IxmeRioWebViewPosterImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Inflating with this as root attaches the layout to this view. Because the property is lazy,
     * the first access to any child view inflates the layout.
     */
    private val view: View by lazy {
        inflate(context, R.layout.view_player_webview_poster_image_ixmerio, this)
    }
    private val backgroundImage: WebView by lazy {
        // The !! throws if the inflated layout lacks this id.
        view.findViewById<WebView>(R.id.imageFull)!!
    }

    private val backgroundImage916: WebView by lazy {
        view.findViewById<WebView>(R.id.image916)!!
    }

    private val backgroundImage169: WebView by lazy {
        view.findViewById<WebView>(R.id.image169)!!
    }
    private val capturedImage: ImageView by lazy {
        view.findViewById<ImageView>(R.id.imageCaptured)!!
    }

    /**
     * True selects the 16:9 view; false selects the full or 9:16 view.
     */
    private var isLandscapeImage = false

    /**
     * In portrait the snapshot always comes from the full view, even if show displayed the 9:16
     * view.
     */
    private fun showCapturedImage() {
        if (!isLandscapeImage) {
            capturedImage.setImageBitmap(backgroundImage.getBitmapFromView())
        } else {
            capturedImage.setImageBitmap(backgroundImage169.getBitmapFromView())
        }
        capturedImage.visibility = View.VISIBLE
    }

    /**
     * Each lazy property inflates the layout if it has not been built yet, so calling this first
     * still creates the web views before destroying them.
     */
    fun destroy() {
        backgroundImage.destroy()
        backgroundImage916.destroy()
        backgroundImage169.destroy()
    }

    /**
     * Returning false without calling super keeps every touch from reaching the web views and
     * reports it as unhandled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //override to intercept touch event
        return false
    }

    /**
     * Only the chosen orientation's view gets the ConstraintLayout dimension ratio string, such as
     * "9:16". The full view's ratio is never changed.
     */
    fun setAspectRatio(ratio: String, isLandscape: Boolean = false) {
        isLandscapeImage = isLandscape
        if (isLandscape) {
            backgroundImage169.layoutParams as ConstraintLayout.LayoutParams
        } else {
            backgroundImage916.layoutParams as ConstraintLayout.LayoutParams
        }.apply {
            dimensionRatio = ratio
        }
    }

    /**
     * All three views load the same URL, so show and showPipMode can switch between them without
     * reloading.
     */
    fun setImage(url: String, isLandscape: Boolean = false) {
        isLandscapeImage = isLandscape
        backgroundImage.loadUrl(url)
        backgroundImage916.loadUrl(url)
        backgroundImage169.loadUrl(url)
    }

    /**
     * is916 is ignored when the image is landscape. The PiP snapshot is hidden again.
     */
    fun show(is916: Boolean = false) {
        // Hides any earlier picture-in-picture snapshot so the live web view is what remains
        // visible.
        capturedImage.visibility = View.GONE
        if (isLandscapeImage) {
            backgroundImage.visibility = View.GONE
            backgroundImage916.visibility = View.GONE
            backgroundImage169.visibility = View.VISIBLE
        } else {
            // For example, with the landscape flag false and is916 true, only the 9:16 view stays
            // visible.
            if (is916) {
                backgroundImage.visibility = View.GONE
                backgroundImage916.visibility = View.VISIBLE
            } else {
                backgroundImage.visibility = View.VISIBLE
                backgroundImage916.visibility = View.GONE
            }
            backgroundImage169.visibility = View.GONE
        }
    }

    /**
     * The snapshot is taken before visibility changes. In portrait, the full view is shown here
     * rather than the 9:16 view.
     */
    fun showPipMode() {
        showCapturedImage()
        if (isLandscapeImage) {
            backgroundImage.visibility = View.GONE
            backgroundImage916.visibility = View.GONE
            backgroundImage169.visibility = View.VISIBLE
        } else {
            backgroundImage.visibility = View.VISIBLE
            backgroundImage916.visibility = View.GONE
            backgroundImage169.visibility = View.GONE
        }
    }
}
