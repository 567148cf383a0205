/*
 * Keeps a WebView retrying its last real page after main-frame load failures. onPageStarted
 * remembers each non-blank URL and marks loading as unfinished. A main-frame error during loading
 * replaces the page with about:blank. When that blank page finishes, onPageFinished waits two
 * seconds in the owner's lifecycle scope and reloads the remembered URL. The three fields carry
 * this state across the callbacks.
 */
package cloud.ixmerio.sdk.common.webview

import android.graphics.Bitmap
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class IxmeRioWebViewClient: WebViewClient() {

    /**
     * Starts true, so an error that arrives before any page start is only logged and does not
     * blank the view.
     */
    private var loadingFinished = true
    private var previousUrl: String? = null
    /**
     * Holds the pending delayed reload. Each new blank page cancels the old job, so this client
     * queues only one retry at a time.
     */
    private var loadUrlJob: Job? = null

    private fun handlingError(view: WebView?, errorCode: Int?){
        var msg:String? = null
        when(errorCode) {
            WebViewClient.ERROR_AUTHENTICATION -> msg = "User authentication failed on server" // -4
            WebViewClient.ERROR_BAD_URL -> msg = "Check entered URL.." // -12
            WebViewClient.ERROR_CONNECT -> msg = "Failed to connect to the server" // -6
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> msg = "Failed to perform SSL handshake" //-11
            WebViewClient.ERROR_HOST_LOOKUP -> msg = "Server or proxy hostname lookup failed" // -2
            WebViewClient.ERROR_PROXY_AUTHENTICATION -> msg = "User authentication failed on proxy" // -5
            WebViewClient.ERROR_REDIRECT_LOOP -> msg = "Too many redirects" // -9
            WebViewClient.ERROR_TIMEOUT -> msg = "The server is taking too much time to communicate. Try again later." // -8
            WebViewClient.ERROR_TOO_MANY_REQUESTS -> msg = "Too many requests during this load" // -15
            WebViewClient.ERROR_UNKNOWN -> msg = "Generic error" // -1
            else -> {}
        }

        // Only an unfinished load is replaced. The view's current URL, if it is real, overrides
        // previousUrl so the retry targets it.
        if (!loadingFinished) {
            view?.url?.takeIf { it.isNotEmpty() && it != "about:blank" }?.let {
                previousUrl = it
            }
            view?.loadUrl("about:blank")
        }

        // Codes outside the table leave msg null, so nothing is logged, but the blank-out above
        // still happens.
        if(msg != null) {
            Log.e("IxmeRioPlayerWebView", "WebView error message : $msg")
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        val context = view?.context
        val lifecycle = (context as? LifecycleOwner)?.lifecycle
        // No retry is scheduled once the host is destroyed, and that includes the about:blank load
        // made on ON_DESTROY.
        if (lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            return
        }

        if (url.isNullOrEmpty() || url == "about:blank") {
            // Blank page: retry the last real URL after a short delay
            loadingFinished = false
            loadUrlJob?.cancel()
            loadUrlJob = (view?.context as? LifecycleOwner)?.lifecycleScope?.launch {
                delay(2000)
                // With no URL remembered yet, about:blank is loaded again and this branch repeats
                // every two seconds.
                view?.loadUrl(previousUrl?:"about:blank")
            }
        } else{
            loadingFinished = true
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        loadingFinished = false
        if(!url.isNullOrEmpty()&& url != "about:blank"){
            previousUrl = url
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // Subresource failures are ignored, so only the main document triggers recovery.
        if (request?.isForMainFrame == true) {
            handlingError(view, error?.errorCode)
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        handlingError(view, errorCode)
    }
}
