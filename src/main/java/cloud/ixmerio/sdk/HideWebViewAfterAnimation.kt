package cloud.ixmerio.sdk

import android.view.View

/**
 * Hides the web view once its hide animation has ended.
 */
internal suspend fun IxmeRioPlayerActivity.hideWebViewAfterAnimation() {
    // INVISIBLE keeps the web view's layout space, unlike GONE.
    webView.visibility = View.INVISIBLE
}
