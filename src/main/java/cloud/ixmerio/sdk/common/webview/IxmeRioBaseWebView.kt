/*
 * Sets up a WebView for in-app web content: an extended user agent, JavaScript and DOM storage,
 * autoplay without a gesture, fixed text zoom and IxmeRioWebViewClient for page handling. When its
 * context is a LifecycleOwner, the view blanks and destroys itself on ON_DESTROY and runs script
 * evaluation in that owner's lifecycle scope. Otherwise scripts are posted to the main looper.
 */
package cloud.ixmerio.sdk.common.webview

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class IxmeRioBaseWebView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attributeSet, defStyleAttr){
    init {
        var userAgentString = settings.userAgentString
        userAgentString += " ixmerio/1.6.2"
        settings.apply {
            this.userAgentString = userAgentString
            javaScriptEnabled = true
            defaultTextEncodingName = "UTF-8"
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            setSupportMultipleWindows(true)
            textZoom = 100
        }

        webViewClient = IxmeRioWebViewClient()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if(event == Lifecycle.Event.ON_DESTROY){
                // If this blank page still reports finished, the client sees the owner as
                // DESTROYED and schedules no retry.
                loadUrl("about:blank")
                destroy()
            }
        })
    }

    override fun destroy() {
        try {
            // Any exception from the platform destroy is caught and ignored here.
            super.destroy()
        } catch (e: Exception) {
        }
    }

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        try {
            (context as? LifecycleOwner)?.lifecycleScope?.launch(Dispatchers.Main){
                super.evaluateJavascript(script, resultCallback)
            } ?: Handler(Looper.getMainLooper()).post {
                super.evaluateJavascript(script, resultCallback)
            }
        } catch (e: Exception) {
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setBackgroundColor(Color.TRANSPARENT)
    }
}
