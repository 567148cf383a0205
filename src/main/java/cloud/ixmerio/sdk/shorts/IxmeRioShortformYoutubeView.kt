/*
 * Drives a YouTube player that runs inside a WebView page, with a poster image laid over it, and
 * gives the SDK controls to play, pause, mute, seek and reload. Commands go out as JavaScript
 * calls to the page's message manager. Replies and player events come back through BridgeInterface
 * and are posted to the main thread as LiveData. They update the cached time, duration, mute and
 * playing state, then invoke the registered listeners. A coroutine tied to the host lifecycle
 * polls the player, and the poster is shown or faded out as playback starts, stops or nears its
 * end. If the context is not a LifecycleOwner, no events are observed and no polling runs.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.common.webview.IxmeRioWebViewClient
import cloud.ixmerio.sdk.network.response.IxmeRioShortformCardYoutubeData
import com.bumptech.glide.RequestManager
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Commands sent before setData carry a null srn and video id, because every message is built from
 * the cached fields.
 */
internal class IxmeRioShortformYoutubeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private var onErrorListener: OnErrorListener? = null
    private var onInitializeListener: OnInitializeListener? = null
    private var onPlayingListener: OnPlayingListener? = null
    private var onEndedListener: OnEndedListener? = null
    private var onDurationListener: OnDurationListener? = null
    /**
     * Echoed in every outgoing message alongside the YouTube id.
     */
    private var srn: String? = null

    private var _videoUrl: String? = null
    val videoUrl: String? get() = _videoUrl
    private var _youtubeId: String? = null
    val youtubeId: String? get() = _youtubeId
    private var _isMuted: Boolean = false
    val isMuted: Boolean get() = _isMuted
    /**
     * Last reported playback position in milliseconds, set by poll replies and set ahead of the
     * player by seekTo.
     */
    private var _currentTime: Long = 0
    val currentTimeMillis: Long get() = _currentTime
    private var _isPlaying: Boolean = false
    val isPlaying: Boolean get() = _isPlaying
    private var _isInit: Boolean = false
    val isInit: Boolean get() = _isInit

    /**
     * Stays 0 until a GET_DURATION reply arrives, and every end-of-video check requires it to be
     * above 0.
     */
    private var _duration: Long = 0
    val durationMillis: Long get() = _duration

    /**
     * Armed when a poll reports a position between 0 and 500 ms and disarmed when onEnded fires,
     * so onEnded fires once per pass through the video. For example, it fires at 29200 of 30000 ms
     * and is re-armed only after a later poll reports something like 300 ms.
     */
    private var canCheckEnded: Boolean = false

    /**
     * First access to webView inflates this layout through createShortformView, and the poster and
     * bridge come from the same inflated view.
     */
    private val view: View by lazy {
        createShortformView(context, this)
    }
    private val webView: WebView by lazy {
        view.findViewById<WebView>(R.id.viewShortsYoutubeWebView)!!
    }
    private val poster: ImageView by lazy {
        view.findViewById<ImageView>(R.id.viewShortsYoutubePoster)!!
    }
    private val bridgeInterface: BridgeInterface by lazy {
        BridgeInterface(webView)
    }

    /**
     * True while the poster fade-out runs, so the poll-driven hide does not cut the animation
     * short.
     */
    private var _isFadeoutAnimation: Boolean = false
    private var currentMillisJob: Job? = null
    /**
     * Once set, setCurrentTimeJob returns early, so neither ON_START nor a PLAYING event can
     * restart polling against a destroyed WebView.
     */
    private var isDestroyed = false

    /** The poster's fade-out ended (ShortformAnimationListener): the video shows. */
    internal fun onPosterFadedOut() {
        _isFadeoutAnimation = false
        poster.visibility = View.INVISIBLE
    }

    private fun cancelCurrentTimeJob() {
        currentMillisJob?.cancel()
        currentMillisJob = null
    }

    /**
     * Runs before the posterVisibility initializer below, and its setupWebView call is what first
     * inflates the layout.
     */
    init {
        setupWebView()
        (context as? LifecycleOwner)?.let {
            it.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                when (event) {
                    // The poster stays visible until a state poll or PLAYING event hides it, and
                    // polling resumes.
                    Lifecycle.Event.ON_START -> {
                        poster.clearAnimation()
                        _isFadeoutAnimation = false
                        poster.visibility = View.VISIBLE
                        setCurrentTimeJob()
                    }
                    // Polling is stopped first, so no poll replies are requested while the host is
                    // stopped.
                    Lifecycle.Event.ON_STOP -> {
                        cancelCurrentTimeJob()
                        poster.clearAnimation()
                        _isFadeoutAnimation = false
                        poster.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            })
        }
    }

    /**
     * The getter always reads the poster itself; the backing field only records the last value set
     * here.
     */
    var posterVisibility: Int = poster.visibility
        get() = poster.visibility
        set(value) {
            poster.visibility = value
            field = value
        }

    private fun getCurrentTime() {
        val msgType = IxmeRioShortformYoutubeSendingMessage.SDK_YTP_GET_CURRENT_TIME
        val message = IxmeRioShortformYoutubeBaseMessage(srn, _youtubeId)
        sendMessageForWebYoutube(msgType, message)
    }

    private fun getDuration() {
        val msgType = IxmeRioShortformYoutubeSendingMessage.SDK_YTP_GET_DURATION
        val message = IxmeRioShortformYoutubeBaseMessage(srn, _youtubeId)
        sendMessageForWebYoutube(msgType, message)
    }

    private fun getVideoMute() {
        val msgType = IxmeRioShortformYoutubeSendingMessage.SDK_YTP_GET_IS_MUTED
        val message = IxmeRioShortformYoutubeBaseMessage(srn, _youtubeId)
        sendMessageForWebYoutube(msgType, message)
    }

    private fun getVideoState() {
        val msgType = IxmeRioShortformYoutubeSendingMessage.SDK_YTP_GET_PLAYER_STATE
        val message = IxmeRioShortformYoutubeBaseMessage(srn, _youtubeId)
        sendMessageForWebYoutube(msgType, message)
    }

    /**
     * Optional chaining makes the call do nothing if the page has not defined the manager yet. The
     * JSON is inserted as a JavaScript object literal, and the evaluation result is discarded.
     */
    private fun sendMessageForWebYoutube(type: IxmeRioShortformYoutubeSendingMessage, message: IxmeRioShortformBaseMessage) {
        val msg = "window.cloud?.ixmerio?.ExternalMessageManager?.send('${type.name}', ${message.toJson()})"
        webView.evaluateJavascript(msg) {}
    }

    /**
     * Cancelling first keeps a single poller alive. The loop ends only through cancellation,
     * either from cancelCurrentTimeJob or from lifecycleScope ending when the owner is destroyed.
     * State queries land on ticks 4, 9, 14 and so on, which is every 500 ms.
     */
    private fun setCurrentTimeJob() {
        currentMillisJob?.cancel()
        if (isDestroyed) return
        // Polls the player every 100 ms; the player state is queried on every fifth tick.
        currentMillisJob = (context as? LifecycleOwner)?.lifecycleScope?.launch {
            for (i in 0 until Int.MAX_VALUE) {
                delay(100L)
                if (_isPlaying) {
                    getCurrentTime()
                }
                if (i % 5 == 4) {
                    getVideoState()
                }
            }
        }
    }

    private fun setupWebView() {
        webView.apply {
            webChromeClient = ShortformWebChromeClient()
            webViewClient = IxmeRioWebViewClient()
            // Clears any object registered under this name before registering the bridge, so page
            // script always reaches the current instance.
            removeJavascriptInterface("IxmeRioBridgeInterface")
            addJavascriptInterface(
                bridgeInterface,
                "IxmeRioBridgeInterface"
            )
        }
        (context as? LifecycleOwner)?.let { lifecycleOwner ->
            bridgeInterface.receivedYoutubeShortsData.observe(lifecycleOwner) { youtube ->
                when (youtube.name) {
                    // Duration is not part of the ready event, so it is requested here and arrives
                    // later as a GET_DURATION reply.
                    IxmeRioShortformYoutubeEvent.SDK_YTP_ON_PLAYER_READY -> {
                        _isInit = true
                        getDuration()
                        onInitializeListener?.onInitialize()
                    }
                    IxmeRioShortformYoutubeEvent.SDK_YTP_GET_IS_MUTED -> {
                        // A missing key or a non-Boolean value returns early and keeps the cached
                        // mute flag.
                        youtube.values?.get("isMuted")?.let { obj ->
                            (obj as? Boolean)?.let {
                                _isMuted = it
                            } ?: return@observe
                        } ?: return@observe
                    }
                    IxmeRioShortformYoutubeEvent.SDK_YTP_GET_CURRENT_TIME -> {
                        // Gson yields untyped JSON numbers as Double. The player reports seconds,
                        // so 12.345 becomes 12345 ms.
                        youtube.values?.get("currentTime")?.let { obj ->
                            (obj as? Double)?.let {
                                (it * 1000).toLong().let { millis ->
                                    _currentTime = millis
                                }
                            } ?: return@observe
                        } ?: return@observe

                        // Within the last second the poster is shown at once, without animation.
                        if (_duration > 0 && _duration - _currentTime <1000) {
                            poster.clearAnimation()
                            poster.visibility = View.VISIBLE
                        }
                        // With a duration of 30000 and a position of 29200, the remaining 800 is
                        // under 1000, so onEnded fires if the flag is armed. Otherwise a position
                        // inside 0 to 500 re-arms it.
                        if (_duration > 0 && _duration - _currentTime < 1000 && canCheckEnded) {
                            canCheckEnded = false
                            onEndedListener?.onEnded()
                        } else if (_duration > 0 && _currentTime > 0 && _currentTime < 500) {
                            canCheckEnded = true
                        }
                    }
                    IxmeRioShortformYoutubeEvent.SDK_YTP_GET_DURATION -> {
                        youtube.values?.get("duration")?.let { obj ->
                            (obj as? Double)?.let {
                                (it * 1000).toLong().let { millis ->
                                    _duration = millis
                                    // Called on every duration reply, not only when the value
                                    // changes; 30.0 seconds arrives as 30000.
                                    onDurationListener?.onDuration(millis)
                                }
                            } ?: return@observe
                        } ?: return@observe

                    }
                    IxmeRioShortformYoutubeEvent.SDK_YTP_ON_ERROR -> {
                        // The code arrives as a Double and is truncated to Int for
                        // PlayerException.
                        youtube.values?.get("data")?.let { obj ->
                            (obj as? Double)?.let { double ->
                                onErrorListener?.onError(PlayerException(double.toInt()))
                            } ?: return@observe
                        } ?: return@observe
                    }
                    // Poll replies, requested every fifth tick by setCurrentTimeJob.
                    IxmeRioShortformYoutubeEvent.SDK_YTP_GET_PLAYER_STATE -> {
                        youtube.values?.get("playerState")?.let { obj ->
                            (obj as? Double)?.let { double ->
                                val state = State.parse(double.toInt())
                                val willPlayed = state == State.PLAYING
                                // The listener hears only transitions, because the old flag is
                                // compared before it is overwritten.
                                if (_isPlaying != willPlayed) {
                                    onPlayingListener?.onPlayed(state == State.PLAYING)
                                }
                                _isPlaying = state == State.PLAYING
                                // The poll hides the poster without a fade only after the flag has
                                // been armed, which means playback has passed through the 0 to 500
                                // ms window.
                                if (_isPlaying && !_isFadeoutAnimation && poster.visibility == VISIBLE && canCheckEnded) {
                                    poster.visibility = View.INVISIBLE
                                }
                            } ?: return@observe
                        } ?: return@observe
                    }
                    // Events pushed by the page when the player changes state, unlike the polled
                    // GET_PLAYER_STATE replies.
                    IxmeRioShortformYoutubeEvent.SDK_YTP_ON_PLAYER_STATE_CHANGE -> {
                        youtube.values?.get("data")?.let { obj ->
                            (obj as? Double)?.let { double ->

                                val state = State.parse(double.toInt())
                                val willPlayed = state == State.PLAYING
                                if (_isPlaying != willPlayed) {
                                    onPlayingListener?.onPlayed(state == State.PLAYING)
                                }
                                _isPlaying = state == State.PLAYING
                                if (state == State.PLAYING) {
                                    // Restarts polling, because any non-playing state handled
                                    // below may have cancelled it.
                                    setCurrentTimeJob()
                                    // The poster is already hidden, so no fade is started.
                                    if (poster.visibility != VISIBLE) return@observe

                                    poster.clearAnimation()
                                    _isFadeoutAnimation = true

                                    poster.startAnimation(
                                        AnimationUtils.loadAnimation(context,
                                            R.anim.ixmerio_fade_out
                                        ).also {
                                            it.setAnimationListener(ShortformAnimationListener(this))
                                        }
                                    )
                                } else if ((state != State.PAUSE && state != State.BUFFERING) || (_duration - _currentTime < 1000 && !canCheckEnded)) {
                                    // This runs for every state except PAUSE and BUFFERING,
                                    // including codes State.parse maps to null. It also runs for
                                    // PAUSE or BUFFERING within the last second when the flag is
                                    // disarmed, for example a pause at 29500 of 30000 after
                                    // onEnded fired.
                                    cancelCurrentTimeJob()
                                    poster.clearAnimation()
                                    _isFadeoutAnimation = false
                                    poster.visibility = View.VISIBLE
                                }
                            } ?: return@observe
                        } ?: return@observe
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Returning true routes every touch to this view, so the WebView and poster never receive
     * them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = true

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    /**
     * Unloads the player page, but leaves polling and cached state as they are.
     */
    fun clearView() {
        webView.loadUrl("about:blank")
    }

    /**
     * Blanks the page before destroying it; the WebView must not be used after this call.
     */
    fun destroy() {
        isDestroyed = true
        cancelCurrentTimeJob()
        webView.loadUrl("about:blank")
        webView.destroy()
    }

    /**
     * Only requests the position; the answer arrives asynchronously through the bridge.
     */
    fun initData() {
        getCurrentTime()
    }

    fun setVideoMute() {
        val msgType = IxmeRioShortformYoutubeSendingMessage.SDK_YTP_MUTE
        val message = IxmeRioShortformYoutubeBaseMessage(srn, _youtubeId)
        sendMessageForWebYoutube(msgType, message)
    }

    fun setVideoUnmute() {
        val msgType = IxmeRioShortformYoutubeSendingMessage.SDK_YTP_UNMUTE
        val message = IxmeRioShortformYoutubeBaseMessage(srn, _youtubeId)
        sendMessageForWebYoutube(msgType, message)
    }

    fun pauseVideo() {
        val msgType = IxmeRioShortformYoutubeSendingMessage.SDK_YTP_PAUSE_VIDEO
        val message = IxmeRioShortformYoutubeBaseMessage(srn, _youtubeId)
        sendMessageForWebYoutube(msgType, message)
    }

    fun playVideo() {
        val msgType = IxmeRioShortformYoutubeSendingMessage.SDK_YTP_PLAY_VIDEO
        val message = IxmeRioShortformYoutubeBaseMessage(srn, _youtubeId)
        sendMessageForWebYoutube(msgType, message)
    }

    fun seekTo(position: Long) {
        // The position is cached at once so currentTimeMillis shows the target before the player
        // replies. The player takes seconds, so 1500 ms is sent as 1.5.
        _currentTime = position
        val msgType = IxmeRioShortformYoutubeSendingMessage.SDK_YTP_SEEK_TO
        val message = IxmeRioShortformYoutubeMessageSdkYtpSeekTo(srn, _youtubeId, position.toDouble() / 1000)
        sendMessageForWebYoutube(msgType, message)
    }

    fun refresh() {
        // The poster covers the player while the page rebuilds it.
        poster.visibility = View.VISIBLE
        val msgType = IxmeRioShortformYoutubeSendingMessage.SDK_YTP_DESTROY_AND_RELOAD
        val message = IxmeRioShortformYoutubeBaseMessage(srn, _youtubeId)
        sendMessageForWebYoutube(msgType, message)
    }

    /**
     * Unlike destroy, the WebView stays usable, and polling restarts on the next PLAYING event or
     * ON_START.
     */
    fun release() {
        pauseVideo()
        cancelCurrentTimeJob()
    }

    /**
     * Only stores identifiers; nothing is sent to the page until a command runs.
     */
    fun setData(srn: String?, data: IxmeRioShortformCardYoutubeData) {
        this.srn = srn
        _videoUrl = data.externalVideoUrl
        _youtubeId = data.externalVideoId
    }

    fun setData(srn: String?, videoUrl: String?, youtubeId: String?) {
        this.srn = srn
        _videoUrl = videoUrl
        _youtubeId = youtubeId
    }

    /**
     * A null URL skips the load and leaves whatever image the poster already shows.
     */
    fun setPoster(requestManager: RequestManager, posterUrl: String?) {
        poster.scaleType = ImageView.ScaleType.CENTER_CROP
        posterUrl?.let {
            requestManager.load(it)
                .dontAnimate()
                .optionalCenterCrop()
                .into(poster)
        }
    }

    /**
     * Each listener has a single slot, and each setter replaces the previous listener.
     */
    fun setOnErrorListener(onErrorListener: OnErrorListener) {
        this.onErrorListener = onErrorListener
    }

    fun setOnInitializeListener(onInitializeListener: OnInitializeListener) {
        this.onInitializeListener = onInitializeListener
    }

    fun setOnPlayingListener(onPlayingListener: OnPlayingListener) {
        this.onPlayingListener = onPlayingListener
    }

    fun setOnDurationListener(onDurationListener: OnDurationListener) {
        this.onDurationListener = onDurationListener
    }

    fun setOnEndedListener(onEndedListener: OnEndedListener) {
        this.onEndedListener = onEndedListener
    }

    class PlayerException(val code: Int?): Exception()

    fun interface OnErrorListener {
        fun onError(cause: PlayerException)
    }

    fun interface OnInitializeListener {
        fun onInitialize()
    }

    /**
     * Invoked only when the playing flag flips.
     */
    interface OnPlayingListener {
        fun onPlayed(isPlaying: Boolean)
    }

    interface OnDurationListener {
        fun onDuration(duration: Long)
    }

    interface OnEndedListener {
        fun onEnded()
    }

    // Receives player events posted by the page script and hands them to the main thread.
    class BridgeInterface(private val webView: WebView) {
        /**
         * A LiveData keeps only its latest value, so events posted while the owner is stopped
         * collapse into one that is delivered on restart.
         */
        val receivedYoutubeShortsData = MutableLiveData<IxmeRioShortformYoutubeEventData>()
        /**
         * Called by page script on a WebView background thread, not on the main thread.
         */
        @JavascriptInterface
        fun onReceiveIxmerioShortsEvent(ixmerioEvent: String, payload: String?) {
            // Malformed JSON is swallowed by runCatching, and the event is dropped.
            runCatching {
                GsonBuilder().serializeNulls().create().fromJson(ixmerioEvent, IxmeRioShortformEventData::class.java)
            }.getOrNull()?.let {
                when(it.name) {
                    // Only this envelope type carries a player payload, which is parsed in a
                    // second step.
                    IxmeRioShortformEvent.SDK_YOUTUBE_PLAYER_SUPPORT -> {
                        payload?.let {
                            runCatching {
                                GsonBuilder().serializeNulls().create().fromJson(it, IxmeRioShortformYoutubeEventData::class.java)
                            }.getOrNull()?.let {
                                setSafety(receivedYoutubeShortsData, it)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
        /**
         * Posting to the WebView's thread lets the value be set on the main thread, as setValue
         * requires.
         */
        private fun <T> setSafety(liveData: MutableLiveData<T>, value: T) {
            webView.post { liveData.value = value }
        }
    }

    enum class State(val code: Int) {
        NOT_INITIALIZE(-1),
        FINISH(0),
        PLAYING(1),
        PAUSE(2),
        BUFFERING(3),
        SIGNAL(5);

        companion object {
            /**
             * Unknown codes return null, which the handlers above treat as not playing.
             */
            fun parse(code: Int): State? {
                return when (code) {
                    NOT_INITIALIZE.code -> NOT_INITIALIZE
                    FINISH.code -> FINISH
                    PLAYING.code -> PLAYING
                    PAUSE.code -> PAUSE
                    BUFFERING.code -> BUFFERING
                    SIGNAL.code -> SIGNAL
                    else -> null
                }
            }
        }
    }
}
