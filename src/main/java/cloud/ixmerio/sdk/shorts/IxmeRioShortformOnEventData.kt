/*
 * Bundles the activity, an optional web view, a command name and its payload map for one event.
 */
package cloud.ixmerio.sdk.shorts

import android.app.Activity

data class IxmeRioShortformOnEventData(
    val activity: Activity,
    val webView: IxmeRioShortformWebView?,
    val command: String,
    val payload: Map<String, Any>,
)
