// The phone's web view engine (the host's part), as much of one as the app's in-app pages need: a web
// view given a page of this machine (the card gateway's stand-in) loads it the way the real engine
// would, following its redirects, each offered first to the page's WebViewClient
// (shouldOverrideUrlLoading), and tells the client where the page ends (onPageFinished), or that
// it could not be reached (onReceivedError, the engine then showing its error page). Pages
// elsewhere load nothing, and no page script runs.
package host

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap
import org.robolectric.Shadows.shadowOf

object WebViews {
    /** The page each web view was last given and has loaded. */
    private val loaded = WeakHashMap<WebView, String>()

    /** Loads the new page of each web view in [view]. */
    fun load(view: View) {
        when (view) {
            is WebView -> page(view)
            is ViewGroup -> (0 until view.childCount).forEach { load(view.getChildAt(it)) }
        }
    }

    private fun page(webView: WebView) {
        val url = shadowOf(webView).lastLoadedUrl ?: return
        if (loaded[webView] == url) return
        loaded[webView] = url
        val client = shadowOf(webView).webViewClient
        var location = url
        repeat(10) {
            if (Uri.parse(location).host !in setOf("127.0.0.1", "localhost")) return
            val connection = (URL(location).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
            val next = try {
                if (connection.responseCode in 300..399) URL(URL(location), connection.getHeaderField("Location")).toString() else null
            } catch (e: IOException) {
                return client.onReceivedError(webView, request(Uri.parse(location), location != url), connectError(e))
            } finally {
                connection.disconnect()
            }
            if (next == null) return client.onPageFinished(webView, location)
            if (client.shouldOverrideUrlLoading(webView, redirect(Uri.parse(next)))) return
            location = next
        }
    }

    /** The request a web view hands its client for a redirect to [next]. */
    internal fun redirect(next: Uri) = request(next, isRedirect = true)

    /** The request of a web view's page at [url], as its client is handed it. */
    private fun request(url: Uri, isRedirect: Boolean) = object : WebResourceRequest {
        override fun getUrl() = url
        override fun isForMainFrame() = true
        override fun isRedirect() = isRedirect
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** What a web view tells its client of a page whose server could not be reached. */
    private fun connectError(e: IOException) = object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_CONNECT
        override fun getDescription(): CharSequence = e.message ?: e.toString()
    }
}
