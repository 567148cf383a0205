/*
 * A ConstraintLayout that inflates a layout holding a WebView, loads a landing page into it and
 * bridges the page's JavaScript calls to a host-supplied Listener. The init block installs a
 * chrome client, a web view client and a JavaScript interface object registered as
 * "IxmeRioAppInterface", whose callbacks mostly forward straight to the listener. Configuration
 * payloads are parsed on the UI thread through post, decoded with Gson into several model types,
 * and the aspect ratio is kept in two fields that getVideoAspectRatio formats. Touch events pass
 * through a gesture detector that turns a long, fast downward fling into a PIP request while
 * swipe-down is enabled. Every forward uses listener?, so callbacks that arrive before setListener
 * are dropped.
 */
package cloud.ixmerio.sdk

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.common.webview.IxmeRioWebViewClient
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.abs

class IxmeRioPlayerPreviewWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The ratio defaults to 9:16 and keeps that value until setVideoAspectRatio parses a valid
     * "N:D" string, so getVideoAspectRatio returns "9:16" before any configuration.
     */
    private var videoNumerator: Int = 9
    private var videoDenominator: Int = 16

    /**
     * Also assigned by setListener. While it is null every forward is skipped, and isPlaying and
     * isMuted report false to the page.
     */
    internal var listener: Listener? = null

    /**
     * Starts true, so a downward fling opens PIP until the page calls setSwipeDown(false). Only
     * the bridge can change it.
     */
    internal var isSwipeDown: Boolean = true
        private set

    // A downward swipe opens PIP when swiping down is enabled
    private val gestureDetector: GestureDetectorCompat by lazy {
        // Lazy, so the detector is created on the first touch event delivered to this view.
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            // Claiming the down event keeps the following move and up events coming here.
            override fun onDown(e: MotionEvent): Boolean = true

            // Example: a down event at y=100 and an up event at y=500 with a horizontal drift of
            // 50 gives diffY=400. That is above 50 and above 300, so with more than 40 px/s
            // vertical speed PIP is requested. An upward swipe has a negative diffY and never
            // qualifies. The method always returns false, so the fling itself is not consumed.
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // The start event can be null when the detector never saw the matching down event,
                // and no direction can be measured without it.
                if (e1 == null) return false
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                if (abs(diffY) > abs(diffX) && diffY > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (isSwipeDown) {
                        listener?.onPIPClicked()
                    }
                }
                return false
            }
        })
    }

    /**
     * With this view as the root the layout is attached here, and the call returns the root.
     * Lookups through it therefore search this view's children. It is first touched when init
     * reads webView.
     */
    private val view: View by lazy {
        inflate(context, R.layout.view_player_webview_ixmerio, this)
    }

    private val webView: WebView by lazy {
        // The non-null assertion throws during construction if the layout has no WebView with this
        // id.
        view.findViewById<WebView>(R.id.webView)!!
    }

    /**
     * Hosts must implement the abstract members. The open members default to doing nothing, so
     * hosts override only the events they handle.
     */
    abstract class Listener {
        abstract fun onAspectRatio(ratio : String)
        abstract fun onWebViewLoadingProgressChanged(progress: Int)
        abstract fun onWebViewPageFinished()
        abstract fun completeConfiguration(isSuccess: Boolean)
        abstract fun videoInitialized()
        abstract fun close()
        abstract fun error(error: IxmeRioCommonError)
        abstract fun onCampaign(campaign: IxmeRioPlayerCampaign?)
        abstract fun onBrand(brand: IxmeRioPlayerBrand?)
        abstract fun onCampaignMetaData(data: IxmeRioPlayerCampaignConfig)
        abstract fun onPosterImage(url: String?)
        abstract fun playVideoByWeb()
        abstract fun pause()
        abstract fun play()
        abstract fun setLiveStreamUrl(url: String?)
        abstract fun isPlaying(): Boolean
        abstract fun isMuted(): Boolean
        open fun seekTo(value: Float) {}
        open fun navigation(url: String?) {}
        open fun downloadCoupon(url: String?) {}
        open fun customAction(obj: JSONObject) {}
        open fun written(result: Int) {}
        open fun playSound(alias: String, url: String) {}
        open fun onVibrate(type: String) {}
        open fun onClickShareButton(data: IxmeRioPlayerShareData) {}
        open fun onCampaignStatusChanged(status: String?) {}
        open fun onChangedActivityType(activityType: String) {}
        open fun onPIPClicked() {}
        open fun openDeeplink(scheme: String) {}
        open fun willRedirectCampaign(campaignKey: String) {}
        open fun onCampaignInfo(campaignInfo: JSONObject?) {}
        open fun setMode(isReplay: Boolean) {}
        open fun setIsPlayingVideo(isPlayingVideo: Boolean) {}
        open fun reloadVideo() {}
        open fun setSounds(sounds: JSONArray) {}
        open fun setVideoMute(mute: Boolean) {}
        open fun setUserName(payload: String?) {}
        open fun onChatClicked() {}
        open fun setSwipeDown(enableSwipeDown: Boolean) {}
    }

    /**
     * Example: "4:5" splits into ["4", "5"] and stores 4 and 5. "16:9:1" has three parts and is
     * ignored. "a:5" returns at the first parse, leaving both fields unchanged, so the fields only
     * ever change together. A zero denominator is stored as given.
     */
    private fun setVideoAspectRatio(ratio: String?) {
        if (ratio == null) return
        val splitString = ratio.split(":")
        if (splitString.size == 2) {
            val numerator = splitString[0].toIntOrNull() ?: return
            val denominator = splitString[1].toIntOrNull() ?: return
            videoNumerator = numerator
            videoDenominator = denominator
            debugIxmeRioLog("videoNumerator=$videoNumerator, videoDenominator=$videoDenominator")
        }
    }

    /**
     * Property initializers have already run, so reading webView here triggers the lazy inflation
     * of the layout.
     */
    init {
        webView.apply {
            webChromeClient = object : WebChromeClient() {
                // No dialog is ever shown. Confirming the result lets the page's alert return
                // immediately and makes confirm() evaluate to true.
                override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    result?.confirm()
                    return true
                }

                override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    result?.confirm()
                    return true
                }

                // Raw progress values from the WebView are passed through to the listener
                // unchanged.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    listener?.onWebViewLoadingProgressChanged(newProgress)
                }
            }

            webViewClient = object : IxmeRioWebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    listener?.onWebViewPageFinished()
                }
            }

            // The page reaches this object by the name given below. Only setConfiguration re-posts
            // its work to the UI thread; the other forwards run on whichever thread invokes them.
            addJavascriptInterface(
                IxmeRioAppInterface(
                    webView,
                    object : IxmeRioAppInterfaceListener {
                        override fun setConfiguration(payload: String) {
                            // View.post queues the parsing on the UI thread, so listener calls
                            // made from here happen on the main thread.
                            post {
                                // Only JSONException reaches the outer catch, which happens when
                                // the payload is not a JSON object. Gson failures are caught one
                                // by one below and become null.
                                try {
                                    val json = JSONObject(payload)
                                    // If the whole payload cannot be decoded, campaignInternal is
                                    // null. The config block below is then skipped, the aspect
                                    // ratio falls back to "9:16" and setMode receives false.
                                    val campaignInternal: IxmeRioPlayerCampaignInternal? = try {
                                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioPlayerCampaignInternal>(
                                            json.toString(), object : TypeToken<IxmeRioPlayerCampaignInternal>() {}.type
                                        )
                                    } catch (e: Exception) {
                                        null
                                    }

                                    // The same config map is wrapped as JSON and decoded three
                                    // times, once each into the campaign, the brand and the config
                                    // model. A failure in one decode does not stop the others.
                                    campaignInternal?.configJson?.let { configMap ->
                                        val campaignJson = JSONObject(configMap)
                                        val campaign: IxmeRioPlayerCampaign? = try {
                                            GsonBuilder().serializeNulls().create().fromJson<IxmeRioPlayerCampaign>(
                                                campaignJson.toString(), object : TypeToken<IxmeRioPlayerCampaign>() {}.type
                                            )
                                        } catch (e: Exception) {
                                            null
                                        }
                                        // Called even when decoding failed, so the listener must
                                        // accept a null campaign. onBrand below behaves the same
                                        // way.
                                        listener?.onCampaign(campaign)

                                        val brandJson = JSONObject(configMap)
                                        val brand: IxmeRioPlayerBrand? = try {
                                            GsonBuilder().serializeNulls().create().fromJson<IxmeRioPlayerBrand>(
                                                brandJson.toString(), object : TypeToken<IxmeRioPlayerBrand>() {}.type
                                            )
                                        } catch (e: Exception) {
                                            null
                                        }
                                        listener?.onBrand(brand)

                                        val configJson = JSONObject(configMap)
                                        val campaignConfig: IxmeRioPlayerCampaignConfig? = try {
                                            GsonBuilder().serializeNulls().create().fromJson<IxmeRioPlayerCampaignConfig?>(
                                                configJson.toString(), object : TypeToken<IxmeRioPlayerCampaignConfig>() {}.type
                                            )
                                        } catch (e: Exception) {
                                            null
                                        }
                                        // Unlike the two calls above, this one happens only when
                                        // the config model decoded successfully.
                                        campaignConfig?.let { data -> listener?.onCampaignMetaData(data = data) }
                                    }

                                    // Example: "4:5" is stored and reported back as "4:5". A
                                    // malformed value such as "wide" leaves the fields unchanged,
                                    // so the previous ratio is reported. A null value reports the
                                    // literal "9:16" without touching the stored fields.
                                    if (campaignInternal?.videoAspectRatio != null) {
                                        setVideoAspectRatio(campaignInternal.videoAspectRatio)
                                        listener?.onAspectRatio(getVideoAspectRatio())
                                    } else {
                                        listener?.onAspectRatio("9:16")
                                    }

                                    // A missing or undecodable replay flag counts as not replay.
                                    listener?.setMode(campaignInternal?.isReplay ?: false)

                                    // An absent campaignInfo becomes an empty JSONObject, so this
                                    // call never passes null.
                                    listener?.onCampaignInfo(
                                        JSONObject(campaignInternal?.campaignInfo ?: mapOf<String, Any?>())
                                    )

                                    // Success is reported even when some Gson decoding failed.
                                    // Only an unparsable payload produces
                                    // completeConfiguration(false).
                                    listener?.completeConfiguration(true)
                                } catch (e: JSONException) {
                                    errorIxmeRioLog(e)
                                    listener?.completeConfiguration(false)
                                }
                            }
                        }

                        // Log messages from the bridge are discarded.
                        override val webLogCallback: ((String) -> Unit)
                            get() = {
                            }
                        // The version string reported to the bridge.
                        override val libraryVersionName: String
                            get() = "1.6.2"

                        // Reports false when no listener is attached. isMuted below does the same.
                        override fun isPlaying(): Boolean = listener?.isPlaying() ?: false

                        override fun isMuted(): Boolean = listener?.isMuted() ?: false

                        override fun playVideoByWeb() {
                            listener?.playVideoByWeb()
                        }

                        override fun posterImageDownload(url: String?) {
                            listener?.onPosterImage(url)
                        }

                        override fun setLiveStreamUrl(url: String?) {
                            listener?.setLiveStreamUrl(url)
                        }

                        override fun navigation(url: String?) {
                            listener?.navigation(url)
                        }

                        // The coupon id is passed into the listener's url parameter as is.
                        override fun downloadCoupon(id: String?) {
                            listener?.downloadCoupon(id)
                        }

                        // The Uri is handed to the listener as its string form.
                        override fun openDeeplink(scheme: Uri) {
                            listener?.openDeeplink(scheme.toString())
                        }

                        override fun playSound(alias: String, url: String) {
                            listener?.playSound(alias, url)
                        }

                        // This bridge event and the others marked ignored have no effect in this
                        // preview view.
                        override fun stopSound(alias: String) {
                            // ignored
                        }

                        override fun vibrate(type: String) {
                            listener?.onVibrate(type)
                        }

                        override fun customAction(data: JSONObject) {
                            listener?.customAction(data)
                        }

                        // Listener.setIsPlayingVideo is not called from here, so the page's
                        // playing state is not passed on.
                        override fun setIsPlayingVideo(isPlayingVideo: Boolean) {
                            // ignored
                        }

                        override fun setVideoPosition(x: Int, y: Int, width: Int, height: Int, centerCrop: Boolean) {
                            // ignored
                        }

                        // The context argument is not forwarded; only the sounds array reaches the
                        // listener.
                        override fun setSounds(context: Context, sounds: JSONArray) {
                            listener?.setSounds(sounds)
                        }

                        override fun setScreenOrientation(orientation: String) {
                            // ignored
                        }

                        override fun reloadVideo() {
                            listener?.reloadVideo()
                        }

                        override fun setVideoMute(mute: Boolean) {
                            listener?.setVideoMute(mute)
                        }

                        override fun setUserName(payload: String) {
                            listener?.setUserName(payload)
                        }

                        override fun pause() {
                            listener?.pause()
                        }

                        override fun play() {
                            listener?.play()
                        }

                        override fun seekTo(value: Float) {
                            listener?.seekTo(value)
                        }

                        // The flag is stored before the listener is told, so the gesture detector
                        // already uses the new value when the listener reacts.
                        override fun setSwipeDown(isEnabled: Boolean) {
                            isSwipeDown = isEnabled
                            listener?.setSwipeDown(isEnabled)
                        }

                        override fun setPlaybackSpeed(value: Float) {
                            // ignored
                        }

                        // An empty key is ignored completely. A non-empty key updates the global
                        // campaign key before the listener hears about the redirect.
                        override fun willRedirectCampaign(campaignKey: String) {
                            if (campaignKey.isNotEmpty()) {
                                IxmeRio.setCampaignKey(campaignKey)
                                listener?.willRedirectCampaign(campaignKey)
                            }
                        }

                        override fun close() {
                            listener?.close()
                        }

                        override fun error(error: IxmeRioCommonError) {
                            listener?.error(error)
                        }

                        override fun videoInitialized() {
                            listener?.videoInitialized()
                        }

                        override fun onChangedActivityType(activityType: String) {
                            listener?.onChangedActivityType(activityType = activityType)
                        }

                        // Only sets the global flag; no listener callback is made for this event.
                        override fun onSuccessCampaignJoin() {
                            IxmeRio.isSuccessCampaignJoin = true
                        }

                        // Every command reaches the handler's onReceivedCommand. An EVENT_LOG
                        // whose data parses also produces log and onEvent calls first, and one
                        // that fails to parse gets only the generic call.
                        override fun onReceivedCommand(context: Context, command: String, data: JSONObject) {
                            // EVENT_LOG commands are also reported to the handler as log events
                            if (command == "EVENT_LOG") {
                                IxmeRioLog.Data.fromJSONObject(data)?.let { logData ->
                                    IxmeRio.handler?.log(logData)
                                    IxmeRio.handler?.onEvent(context, logData)
                                }
                            }
                            IxmeRio.handler?.onReceivedCommand(context, command, data)
                        }

                        override fun written(result: Int) {
                            listener?.written(result)
                        }

                        override fun onCampaignStatusChanged(status: String) {
                            listener?.onCampaignStatusChanged(status)
                        }

                        override fun onChangedVideoExpanded(isExpanded: Boolean) {
                            // ignored
                        }

                        override fun onClickShareButton(data: IxmeRioPlayerShareData) {
                            listener?.onClickShareButton(data)
                        }

                        // The string goes to the listener unparsed, so the stored fields and
                        // getVideoAspectRatio stay unchanged.
                        override fun onConfigReceived(videoAspectRatio: String) {
                            listener?.onAspectRatio(videoAspectRatio)
                        }

                        override fun onPIPClicked() {
                            listener?.onPIPClicked()
                        }

                        override fun onChatClicked() {
                            listener?.onChatClicked()
                        }
                    }
                ),
                "IxmeRioAppInterface"
            )
        }
    }

    /**
     * Only the WebView is destroyed and the layout stays attached. A later setLandingUrl would act
     * on a destroyed WebView.
     */
    fun destroy() {
        webView.destroy()
    }

    /**
     * Formats the stored pair, for example 4 and 5 as "4:5".
     */
    fun getVideoAspectRatio(): String {
        return "$videoNumerator:$videoDenominator"
    }

    /**
     * The detector sees every event first. onDown returns true, so this view claims each gesture
     * and keeps receiving its moves. The fling returns false, which lets the final up event fall
     * through to ConstraintLayout.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    /**
     * A null URL is ignored and the page already loaded stays in place.
     */
    fun setLandingUrl(landingUrl: String?) {
        if (landingUrl == null) return

        webView.loadUrl(landingUrl)
    }

    /**
     * Replaces any listener set before; only one listener receives events at a time.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    companion object {
        /**
         * The distance is in MotionEvent pixels and the velocity is in pixels per second, as
         * GestureDetector reports them to onFling.
         */
        private const val SWIPE_THRESHOLD = 300
        private const val SWIPE_VELOCITY_THRESHOLD = 40
    }
}
