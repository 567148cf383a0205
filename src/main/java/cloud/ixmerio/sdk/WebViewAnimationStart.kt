/*
 * Only sets the activity's web view visible, with no animation.
 */
package cloud.ixmerio.sdk

import android.view.View

fun showWebViewAnimationStart(activity: IxmeRioPlayerActivity) {
    activity.webView.visibility = View.VISIBLE
}
