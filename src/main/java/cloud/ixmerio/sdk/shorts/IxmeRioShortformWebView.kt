/*
 * A WebView for a short's page in the feed. The bridge is exposed to the page's JavaScript, and
 * each LiveData it fills is observed on the adapter listener's owner. Each value becomes a call on
 * the item's player holder or on the listener. Messages go the other way through
 * evaluateJavascript, which calls the page's ExternalMessageManager.send with a command name and a
 * JSON payload. The optional chaining makes each such call do nothing until the page defines that
 * object.
 */
package cloud.ixmerio.sdk.shorts

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * A short's page in the detail feed (the config's detailUrl), over its player. The player's state
 * goes to the page (ON_VIDEO_*); what the page sends through its bridge (IxmeRioBridgeInterface)
 * reaches the item: pause and mute, product and banner taps, shares and the other events, which go
 * on to the adapter's listener.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class IxmeRioShortformWebView internal constructor(
    context: Context,
    private val adapter: IxmeRioShortformAdapter,
    private val holder: IxmeRioShortformAdapter.BaseViewHolder,
) : WebView(context), IxmeRioShortformMessageListener {
    internal val bridge = IxmeRioShortformBridgeInterface(this, this)

    init {
        setBackgroundColor(Color.TRANSPARENT)
        // The page's script and the bridge calls need JavaScript enabled.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // A plain WebViewClient keeps the page's navigations inside this view instead of handing
        // them to a browser.
        webViewClient = WebViewClient()
        // The page reaches the bridge as window.IxmeRioBridgeInterface.
        addJavascriptInterface(bridge, "IxmeRioBridgeInterface")
        val listener = adapter.listener
        val owner = listener.owner
        // Pause handling is launched on the owner's lifecycleScope, so it is cancelled when the
        // owner is destroyed.
        bridge.shortsPauseLiveData.observe(owner) { data -> data?.let { owner.lifecycleScope.launch { shortsPauseCheck(adapter, holder, it) } } }
        // Only player holders have a volume; mute sets it to 0 and unmute sets it to 1, and other
        // holders ignore the message.
        bridge.shortsMuteLiveData.observe(owner) { data -> data?.let { (holder as? IxmeRioShortformAdapter.BasePlayerViewHolder)?.playerView?.setVolume(if (it.mute) 0f else 1f) } }
        // A product or banner tap reaches the listener only when both the short and its value are
        // non-null.
        bridge.productDataLiveData.observe(owner) { (shorts, product) -> if (shorts != null && product != null) listener.productDataListener(shorts, product) }
        bridge.bannerDataLiveData.observe(owner) { (shorts, url) -> if (shorts != null && url != null) listener.bannerDataListener(shorts, url) }
        // A null pair, or a pair with either half null, is dropped.
        bridge.shareDataLiveData.observe(owner) { pair -> val (c, data) = pair ?: return@observe; if (c != null && data != null) listener.shareDataListener(c, data) }
        bridge.shareUrlLiveData.observe(owner) { pair -> val (c, url) = pair ?: return@observe; if (c != null && url != null) listener.shareUrlListener(c, url) }
        bridge.onEventLiveData.observe(owner) { data -> data?.let { listener.onEventDataListener(it) } }
        bridge.enableSwipeDownLiveData.observe(owner) { enabled -> enabled?.let { listener.enableSwipeDownListener(it) } }
        (owner as? android.app.Activity)?.let { bridge.observe(it) }
    }

    internal fun load(url: String) = loadUrl(url)

    /**
     * message.name is the enum constant's name; the message's JSON goes into the script as an
     * object literal, and the empty callback discards the script's result.
     */
    private fun send(message: IxmeRioShortformPlayerSendingMessage, data: IxmeRioShortformBaseMessage) =
        evaluateJavascript("window.cloud?.ixmerio?.ExternalMessageManager?.send('${message.name}', ${data.toJson()})") {}

    internal fun onVideoTimeUpdated(data: IxmeRioShortformMessageOnVideoTimeUpdated) = send(IxmeRioShortformPlayerSendingMessage.ON_VIDEO_TIME_UPDATED, data)
    internal fun onVideoLooped(data: IxmeRioShortformMessageOnVideoLooped) = send(IxmeRioShortformPlayerSendingMessage.ON_VIDEO_LOOPED, data)
    internal fun onVideoPaused(data: IxmeRioShortformMessageOnVideoPaused) = send(IxmeRioShortformPlayerSendingMessage.ON_VIDEO_PAUSED, data)

    override fun sendMessage(command: String, payload: Map<String, Any>) {
        // Each call makes a new Gson to turn the payload map into the object argument; the command
        // is placed between single quotes as given.
        evaluateJavascript("window.cloud?.ixmerio?.ExternalMessageManager?.send('$command', ${Gson().toJson(payload)})") {}
    }
}
