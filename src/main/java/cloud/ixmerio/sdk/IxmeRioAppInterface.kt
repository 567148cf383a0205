/*
 * Bridges calls from the JavaScript page loaded in a WebView to a native listener. Most bridge
 * methods log the call through log and then post the work with webView.post, so listener callbacks
 * run on the UI thread in the order they were posted. GET_SDK_VERSION is the exception and answers
 * synchronously. Simple commands map one-to-one onto listener methods, while onReceiveIxmerioEvent
 * parses a JSON event envelope and dispatches on its name and metadata type. Seek and chat-input
 * requests are wrapped with throttleFirst using a lifecycle coroutine scope. Parse failures are
 * logged and dropped instead of being reported back to the page.
 */
package cloud.ixmerio.sdk

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.common.extension.throttleFirst
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class IxmeRioAppInterface(private val webView: WebView, private val listener: IxmeRioAppInterfaceListener) {

    /**
     * Built lazily on the first seek, which runs on the UI thread inside a post. It stays null
     * when the WebView's context is not a LifecycleOwner, and SET_VIDEO_CURRENT_TIME then does
     * nothing. The 500 is the interval argument given to throttleFirst.
     */
    private val seekToThrottle: ((Float)->Unit)? by lazy {
        (webView.context as? LifecycleOwner)?.lifecycleScope?.let { scope ->
            throttleFirst<Float>(500,scope) {
                debugIxmeRioLog("SEND_COMMENT")

                // Seek while briefly playing muted, then restore the previous play and mute state
                scope.launch {
                    // Play and mute state are captured before seeking so both can be restored
                    // after the seek.
                    val wasPlaying = listener.isPlaying()
                    val wasVideoMute = listener.isMuted()
                    listener.seekTo(it)
                    listener.play()
                    // Muting happens only if the video was audible, so a video that was already
                    // muted is never unmuted at the end.
                    if(!wasVideoMute){
                        listener.setVideoMute(true)
                    }

                    // Example: paused and unmuted gives seek, play, mute, a 400 ms wait, pause,
                    // unmute. When the video was already playing there is no wait, and it is
                    // unmuted straight after being muted.
                    if(!wasPlaying){
                        delay(400)
                        listener.pause()
                    }

                    if(!wasVideoMute){
                        listener.setVideoMute(false)
                    }
                }
            }
        }
    }

    /**
     * Builds "JavascriptInterface.NAME(param)", for example "JavascriptInterface.ERROR(5, msg)",
     * and sends it to both the debug log and the listener's webLogCallback.
     */
    private fun log(_functionName: String, _param: String = "") {
        val logStr = "JavascriptInterface.${_functionName}(${_param})"
        debugIxmeRioLog(logStr)
        listener.webLogCallback.invoke(logStr)
    }

    @JavascriptInterface
    fun CLOSE() {
        // Bridge methods are called off the UI thread, so the listener call is posted to the
        // view's thread.
        webView.post {
            log("CLOSE")
            listener.close()
        }
    }

    @JavascriptInterface
    fun CUSTOM_ACTION(json: String) {
        webView.post {
            log("CUSTOM_ACTION", json)
            // Invalid JSON is logged and customAction is skipped.
            val payload = try { JSONObject(json) } catch (e: Exception) { errorIxmeRioLog(e); return@post }
            listener.customAction(payload)
        }
    }

    @JavascriptInterface
    fun DEBUG_LOG(log: String) {
        webView.post {
            log("DEBUG_LOG", log)
        }
    }

    @JavascriptInterface
    fun DISABLE_SWIPE_DOWN() {
        webView.post {
            log("DISABLE_SWIPE_DOWN")
            listener.setSwipeDown(false)
        }
    }

    @JavascriptInterface
    fun DOWNLOAD_COUPON(id: String?) {
        webView.post {
            // A null ID is logged as "null", but no download is requested.
            log("DOWNLOAD_COUPON", "${id ?: "null"}")
            if (id != null)
                listener.downloadCoupon(id)
        }
    }

    @JavascriptInterface
    fun ENABLE_SWIPE_DOWN() {
        webView.post {
            log("ENABLE_SWIPE_DOWN")
            listener.setSwipeDown(true)
        }
    }

    @JavascriptInterface
    fun ENTER_PIP() {
        webView.post {
            log("ENTER_PIP")
            listener.onPIPClicked()
        }
    }

    @JavascriptInterface
    fun ERROR(code: String, message: String) {
        webView.post {
            log("ERROR", "${code}, ${message}")
            // A non-numeric code such as "E1" drops the error after logging. "404" becomes
            // IxmeRioCommonError(404, message).
            val iCode = code.toIntOrNull() ?: return@post
            listener.error(IxmeRioCommonError(iCode, message))
        }
    }

    @JavascriptInterface
    fun GET_SDK_VERSION() : String {
        // Runs directly on the bridge thread without posting, because the page needs the returned
        // value.
        log("GET_SDK_VERSION")
        return listener.libraryVersionName
    }

    @JavascriptInterface
    fun NAVIGATION(url: String?) {
        webView.post {
            // The URL is logged in quotes so stray whitespace shows. The listener receives it
            // trimmed, so " /home " arrives as "/home".
            log("NAVIGATION", if(url != null) "'${url}'" else "null")
            if (url != null)
                listener.navigation(url.trim())
        }
    }

    @JavascriptInterface
    fun ON_CAMPAIGN_STATUS_CHANGED(status: String) {
        webView.post {
            log("ON_CAMPAIGN_STATUS_CHANGED", status)
            listener.onCampaignStatusChanged(status)
        }
    }

    @JavascriptInterface
    fun PAUSE_VIDEO() {
        webView.post {
            log("PAUSE_VIDEO")
            listener.pause()
        }
    }

    @JavascriptInterface
    fun PLAY_VIDEO() {
        webView.post {
            log("PLAY_VIDEO")
            listener.playVideoByWeb()
        }
    }

    @JavascriptInterface
    fun RELOAD_VIDEO() {
        webView.post {
            log("RELOAD_VIDEO")
            listener.reloadVideo()
        }
    }

    @JavascriptInterface
    fun SET_CONF(payload: String) {
        webView.post {
            log("SET_CONF", payload)
            listener.setConfiguration(payload)
        }
    }

    @JavascriptInterface
    fun SET_IS_PLAYING_VIDEO(isPlayingVideo: Boolean) {
        webView.post {
            log("SET_IS_PLAYING_VIDEO", "$isPlayingVideo")
            listener.setIsPlayingVideo(isPlayingVideo)
        }
    }

    @JavascriptInterface
    fun SET_LIVE_STREAM_URL(url: String?) {
        webView.post {
            log("SET_LIVE_STREAM_URL", if(url != null) "'${url}'" else "null")
            // Unlike NAVIGATION, a null URL is passed through to the listener.
            listener.setLiveStreamUrl(url)
        }
    }

    @JavascriptInterface
    fun SET_POSTER_URL(url: String?) {
        webView.post {
            log("SET_POSTER_URL", if(url != null) "'${url}'" else "null")
            listener.posterImageDownload(url)
        }
    }

    @JavascriptInterface
    fun SET_USER_NAME(payload: String) {
        webView.post {
            log("SET_USER_NAME", payload)
            listener.setUserName(payload)
        }
    }

    @JavascriptInterface
    fun SET_VIDEO_CURRENT_TIME(value: Float) {
        webView.post {
            log("SET_VIDEO_CURRENT_TIME", "$value")
            // Safe call: without a lifecycle owner the seek request is ignored.
            seekToThrottle?.invoke(value)
        }
    }

    @JavascriptInterface
    fun SET_VIDEO_MUTE(isMuted: Boolean) {
        webView.post {
            log("SET_VIDEO_MUTE", "isMuted=${isMuted}")
            listener.setVideoMute(isMuted)
        }
    }

    @JavascriptInterface
    fun SHOW_CHAT_INPUT() {
        webView.post { showChatInput(Unit) }
    }

    /**
     * Evaluated once when the object is constructed, using the view tree's lifecycle owner rather
     * than the context cast used for seeking. If no owner is found at that point, the fallback
     * lambda calls onChatClicked on every request without throttling.
     */
    private val showChatInput: (Unit) -> Unit = webView.findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
        throttleFirst<Unit>(scope = scope) {
            log("SHOW_CHAT_INPUT")
            listener.onChatClicked()
        }
    } ?: {
        log("SHOW_CHAT_INPUT")
        listener.onChatClicked()
    }
    @JavascriptInterface
    fun SHOW_NATIVE_DEBUG() {
        webView.post {
            log("SHOW_NATIVE_DEBUG")
        }
    }

    @JavascriptInterface
    fun SYSTEM_INIT() {
        webView.post {
            log("SYSTEM_INIT")
            listener.videoInitialized()
        }
    }

    @JavascriptInterface
    fun WRITTEN(result: Int) {
        webView.post {
            log("WRITTEN", "$result")
            listener.written(result)
        }
    }
    /**
     * These are Gson targets for the share and activity-type payloads. All fields are nullable
     * because keys missing from the payload stay null.
     */
    private data class ParsingShareData(val campaign: ParsingShareCampaign?, val campaignKey: String?, val shareUrl: String?)
    private data class ParsingShareCampaign(val campaignKey: String?,val title: String?,val description: String?, val posterUrl: String?)
    private data class ParsingChangedActivityType(val activityType: String?)

    @JavascriptInterface
    fun onReceiveIxmerioEvent(ixmerioEvent: String, payload: String?) {
        webView.post {
            log("onReceiveIxmerioEvent", "ixmerioEvent=${ixmerioEvent}, payload=${payload}")
            try {
                val event = JSONObject(ixmerioEvent)
                val eventName = event.getString("name")
                val eventMeta = event.getJSONObject("metadata")
                // get returns Any. The comparison below uses equals, so it matches only a string
                // equal to the constant.
                val eventType = eventMeta.get("type")
                // In user-callback events, known names first get their typed callback. Every such
                // event then also reaches onReceivedCommand.
                if(eventType == USER_IMPLEMENTS_CALLBACK){
                    when (eventName) {
                        "ON_SUCCESS_CAMPAIGN_JOIN" -> {
                            listener.onSuccessCampaignJoin()
                        }
                        "WILL_REDIRECT_CAMPAIGN" -> {
                            // A null payload ends the handling here, so onReceivedCommand is not
                            // reached for this event either.
                            if (payload == null) return@post
                            val json = JSONObject(payload)
                            // A missing "ck" key gives an empty string.
                            val ck = if (json.has("ck")){
                                json.getString("ck")
                            }else {
                                ""
                            }
                            listener.willRedirectCampaign(ck)
                        }
                    }
                    // A null payload becomes an empty object. A payload that is not valid JSON
                    // throws here, after any typed callback has already run, and is logged by the
                    // outer catch.
                    listener.onReceivedCommand(webView.context, eventName, JSONObject(payload ?: "{}"))
                    return@post
                }

                // The remaining events all read their payload, so a null payload drops them.
                if (payload == null) return@post

                when (eventName) {
                    "PLAY_SOUND" -> {
                        // getString throws when a key is missing, and the outer catch logs it. The
                        // same applies to the other getX calls below.
                        val json = JSONObject(payload)
                        listener.playSound(json.getString("alias"), json.getString("url"))
                    }
                    "SET_SOUNDS" -> {
                        val sounds = JSONObject(payload).getJSONArray("sounds")
                        listener.setSounds(webView.context, sounds)
                    }
                    "STOP_SOUND" -> {
                        val json = JSONObject(payload)
                        listener.stopSound(json.getString("alias"))
                    }
                    "SET_PLAYBACK_SPEED" -> {
                        val json = JSONObject(payload)
                        // The rate is read as a double and narrowed to a float.
                        listener.setPlaybackSpeed(json.getDouble("rate").toFloat())
                    }
                    "OPEN_DEEPLINK" -> {
                        val json = JSONObject(payload)
                        val scheme = json.getString("scheme")
                        // The "scheme" value is parsed as a complete URI, not just a scheme.
                        listener.openDeeplink(Uri.parse(scheme))
                    }
                    "VIBRATE" -> {
                        val json = JSONObject(payload)
                        listener.vibrate(json.getString("type"))
                    }
                    "ON_CLICK_SHARE_BUTTON" -> {
                        try {
                            // The inner catch swallows Gson errors, so a malformed payload leaves
                            // this null and returns silently without any log.
                            var keepParsingStr: ParsingShareData? = null
                            try {
                                keepParsingStr = GsonBuilder().serializeNulls().create().fromJson(
                                    payload,
                                    object : TypeToken<ParsingShareData>() {}.type
                                )
                            } catch (ignore: Exception) {
                            }
                            if (keepParsingStr == null) return@post
                            listener.onClickShareButton(
                                IxmeRioPlayerShareData(
                                    campaign = IxmeRioPlayerShareCampaign(
                                        campaignKey = keepParsingStr.campaignKey,
                                        title = keepParsingStr.campaign?.title,
                                        description = keepParsingStr.campaign?.description,
                                        thumbnail = keepParsingStr.campaign?.posterUrl
                                    ),
                                    url = keepParsingStr.shareUrl
                                )
                            )
                        }catch (e: Exception){
                            errorIxmeRioLog(e)
                        }
                    }
                    "ON_CHANGED_ACTIVITY_TYPE" -> {
                        try {
                            var keepParsingStr: ParsingChangedActivityType? = null
                            try {
                                keepParsingStr = GsonBuilder().serializeNulls().create().fromJson(
                                    payload,
                                    object : TypeToken<ParsingChangedActivityType>() {}.type
                                )
                            } catch (ignore: Exception) {
                            }
                            if (keepParsingStr == null) return@post
                            // A missing activityType ends the handling without calling the
                            // listener.
                            listener.onChangedActivityType(keepParsingStr.activityType ?: return@post)
                        }catch (e: Exception){
                            errorIxmeRioLog(e)
                        }
                    }
                    "SET_SCREEN_ORIENTATION" -> {
                        val json = JSONObject(payload)
                        listener.setScreenOrientation(json.getString("orientation"))
                    }
                    "ON_CHANGED_VIDEO_EXPANDED" -> {
                        val json = JSONObject(payload)
                        listener.onChangedVideoExpanded(json.getBoolean("videoExpanded"))
                    }
                    "ON_CONFIG_RECEIVED" -> {
                        val json = JSONObject(payload)
                        listener.onConfigReceived(json.getString("videoAspectRatio"))
                    }
                    "SET_VIDEO_POSITION" -> {
                        val json = JSONObject(payload)
                        // All five keys are required. A missing one throws before setVideoPosition
                        // is called.
                        listener.setVideoPosition(json.getInt("x"), json.getInt("y"), json.getInt("width"), json.getInt("height"),json.getBoolean("centerCrop"))
                    }
                    "SHOW_NATIVE_DEBUG" -> {
                    }
                    else -> {
                    }
                }
            }catch (e: Exception){
                errorIxmeRioLog(e)
            }
        }
    }

    companion object {
        /**
         * Matched against metadata.type to select the user-callback branch.
         */
        private const val USER_IMPLEMENTS_CALLBACK = "USER_IMPLEMENTS_CALLBACK"
    }
}
