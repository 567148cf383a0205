/*
 * Connects a web page UI to a native video player and to host-app callbacks. The web page calls in
 * through the IxmeRioAppInterfaceListener overrides, such as setConfiguration, setLiveStreamUrl,
 * play and pause, and these become listener calls on the player. Player callbacks such as
 * onIsPlayingChanged, onPlaybackStateChanged and videoTimeUpdated go back out to webView. Replay
 * mode, player state, playback position, stream URL and buffer settings are shared by both
 * directions. setConfiguration should run before the player is created, because setLiveStreamUrl
 * and playVideoByWeb pass the parsed buffer settings to initializePlayer only at that point.
 */
package cloud.ixmerio.sdk

import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.common.utils.IxmeRioBaseViewModel
import cloud.ixmerio.sdk.common.utils.IxmeRioNetworkChecker
import cloud.ixmerio.sdk.exoplayer.IxmeRioExoPlayer
import cloud.ixmerio.sdk.network.IxmeRioEvent
import cloud.ixmerio.sdk.network.IxmeRioPlayerService
import cloud.ixmerio.sdk.network.request.IxmeRioPlayerCampaignEventTraceInfo
import cloud.ixmerio.sdk.network.request.IxmeRioPlayerEventTraceRequest
import cloud.ixmerio.sdk.network.response.IxmeRioPlayerLiveResponse
import cloud.ixmerio.sdk.ui.IxmeRioPlayerWebView
import cloud.ixmerio.sdk.utils.IxmeRioSoundManager

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Also receives activity lifecycle, headset, phone-call and audio-focus events from the host and
 * turns them into play, pause or mute. Delayed work runs in viewModelScope from the base class,
 * which is built from the activity's lifecycle.
 */
internal class IxmeRioPlayerViewModel(
    private val activity: ComponentActivity,
    private val listener: IxmeRioPlayerViewModelListener,
    private val webView: IxmeRioPlayerWebView,
    private val playerService: IxmeRioPlayerService,
) : IxmeRioBaseViewModel(activity.lifecycle), IxmeRioAppInterfaceListener {

    /**
     * Set to true only by videoInitialized(), through setVideoInitialized, and is never set back
     * to false inside this class.
     */
    private var isVideoInitialized = false

    val handleAudioFocus get() = _handleAudioFocus
    /**
     * Nothing in this class assigns it, so it stays false and is only read as the second argument
     * to initializePlayer.
     */
    private var _handleAudioFocus = false

    val isInitConfiguration get() = _isInitConfiguration
    /**
     * Set to true by the first setConfiguration call and never cleared here.
     */
    private var _isInitConfiguration = false

    val isReplayCached get() = _isReplayCached
    private var _isReplayCached = false

    val isReplayMode get() = _isReplayMode
    /**
     * Null until setConfiguration parses a config. Checks differ on null: playWithPrepare's "!=
     * true" treats null as live, callStateOffHook's "== false" skips null, and onStart does
     * nothing at all while it is null.
     */
    private var _isReplayMode: Boolean? = null

    fun isReplayMode(): Boolean = _isReplayMode ?: false

    val liveStreamUrl get() = _liveStreamUrl
    /**
     * Null until the web page sends a URL. Clearing it stores "" rather than null, so callers test
     * it with isNullOrEmpty.
     */
    private var _liveStreamUrl: String? = null

    /**
     * Created on first use. The safe cast gives null when there is no vibrator service, and then
     * vibrate calls do nothing.
     */
    private val vibratorService by lazy { activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator }

    /**
     * PIP ratio, 9:16 by default, replaced by setRatio. It feeds pipAspectRatio and ratio and is
     * separate from the video ratio parsed from config.
     */
    private var pipNumerator = 9
    private var pipDenominator = 16

    private var isPipMode = false

    /**
     * Playback position in seconds. It is kept from time updates only in replay mode, set by
     * seekTo, and reset to 0 by setConfiguration and at replay end. playWithPrepare seeks back to
     * it.
     */
    private var currentPlaySec = 0.0f

    /**
     * Last state reported by onPlaybackStateChanged. setLiveStreamUrl and playVideoByWeb use it to
     * skip re-preparing a stream that is ready or buffering.
     */
    private var playerState: IxmeRioExoPlayer.State = IxmeRioExoPlayer.State.STATE_IDLE

    /**
     * Set when a call ends and consumed by the next onStart, which then resumes only if
     * auto-resume after calls is on.
     */
    private var callStateIdle: Boolean = false

    private var ixmeRioSound: IxmeRioSoundManager? = null

    var campaignStatus: String = ""
        private set

    /**
     * True after the web page pauses or a replay reaches its end. onStart pauses again after
     * preparing, so coming back to the activity does not resume a replay the user stopped.
     */
    private var isReplaySelfPause = false

    private var swipeDownEnabled = true

    val isSwipeDown: Boolean get() = swipeDownEnabled

    /**
     * Prepares the stream again on every call and rewinds to 0 if the previous run ended. Live
     * mode hides the reload button before playing. Replay mode plays and then seeks to the saved
     * position, for example 12.5 s becomes 12500 ms. The current mute state is applied again at
     * the end. It returns early when there is no URL.
     */
    private fun playWithPrepare() {
        log("playWithPrepare()")
        if (liveStreamUrl.isNullOrEmpty()) {
            debugIxmeRioLog("Empty liveStreamUrl. return ~")
            return
        }
        listener.prepareVideo(liveStreamUrl)
        if (playerState == IxmeRioExoPlayer.State.STATE_ENDED) {
            listener.seekTo(0)
        }
        if (_isReplayMode != true) {
            webView.reloadBtn(false)
            listener.playVideo()
        } else {
            listener.playVideo()
            debugIxmeRioLog("replay video current position : ${currentPlaySec}sec")
            listener.seekTo((currentPlaySec * 1000).toLong())
        }
        setVideoMute(isMuted())
    }

    /**
     * Ratio of the video itself, as opposed to the PIP ratio. Both stay null until a ratio string
     * parses.
     */
    private var videoNumerator: Int? = null
    private var videoDenominator: Int? = null

    /**
     * Parses "W:H", for example "16:9" gives numerator 16 and denominator 9. Null or a value
     * without exactly one colon leaves both fields unchanged. A non-numeric first or second part
     * also changes nothing.
     */
    private fun setVideoAspectRatio(ratio: String?) {
        if (ratio == null) {
            return
        }
        val split = ratio.split(":")
        if (split.size == 2) {
            val numerator =
                split[0].toIntOrNull() ?: return
            val denominator = split[1].toIntOrNull() ?: return
            videoNumerator = numerator
            videoDenominator = denominator
            debugIxmeRioLog("videoNumerator=$videoNumerator, videoDenominator=$videoDenominator")
        }
    }

    /**
     * True only when both parts are known and the first is larger: "16:9" gives true, while
     * "9:16", "1:1" or nothing parsed give false.
     */
    fun isLandscapeVideo(): Boolean {
        val numerator = videoNumerator ?: return false
        val denominator = videoDenominator ?: return false
        return numerator > denominator
    }

    /**
     * Returns "" when serialisation throws, and callers pass that on without checking.
     */
    private fun toJson(obj: JSONObject): String {
        return try {
            obj.toString().also { debugIxmeRioLog("toJson >> $it") }
        } catch (e: Exception) {
            errorIxmeRioLog(e)
            ""
        }
    }

    /**
     * Unknown types fall back to amplitude 30. Each call gives one 15 ms pulse with no repeat
     * (-1). From API 26 the amplitude is set per pulse. Older versions use the pattern [0, 15],
     * meaning no delay then 15 ms, and have no amplitude control.
     */
    private fun vibrateTask(type: String) {
        val amplitude = when (type) {
            "HEAVY" -> 250
            "MEDIUM" -> 110
            "LIGHT" -> 70
            else -> 30
        }
        val pattern = longArrayOf(15)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibratorService?.vibrate(
                VibrationEffect.createWaveform(
                    pattern,
                    intArrayOf(amplitude),
                    -1
                )
            )
        } else {
            vibratorService?.vibrate(longArrayOf(0) + pattern, -1)
        }
    }

    /**
     * The "state" extra of 0 means unplugged. Any other value, including a missing extra that
     * reads as -1, resumes playback.
     */
    fun headsetPlugAction(context: Context, intent: Intent) {
        if (intent.getIntExtra("state", -1) != 0) {
            gainAudioFocus(context)
        }
    }

    /**
     * Any state other than disconnected resumes playback, including connecting or a missing extra
     * that reads as -1.
     */
    fun bluetoothHeadsetConnectionStateChanged(context: Context, intent: Intent) {
        if (intent.getIntExtra(
                BluetoothProfile.EXTRA_STATE,
                -1
            ) != BluetoothProfile.STATE_DISCONNECTED
        ) {
            gainAudioFocus(context)
        }
    }

    /**
     * Sets the flag first so the next onStart knows a call just ended. It acts only when the
     * global "zen_mode" setting reads 0. With auto-resume off it waits 1 s and then pauses through
     * lossAudioFocus; with it on it resumes at once. A missing setting is logged and nothing else
     * happens.
     */
    fun callStateIdle(context: Context) {
        callStateIdle = true

        try {
            if (Settings.Global.getInt(activity.contentResolver, "zen_mode") == 0) {
                if (!IxmeRio.isAutoResumeVideoOnCallEnded()) {
                    viewModelScope.launch {
                        delay(1000)
                        lossAudioFocus(context)
                    }
                } else {
                    gainAudioFocus(context)
                }
            }
        } catch (e: Settings.SettingNotFoundException) {
            errorIxmeRioLog(e)
        }
    }

    /**
     * Pauses for an incoming call only when the global "zen_mode" setting reads 0. A missing
     * setting is logged and skipped.
     */
    fun callStateRinging(context: Context) {
        try {
            val zenMode = Settings.Global.getInt(activity.contentResolver, "zen_mode")
            debugIxmeRioLog("zenMode[$zenMode]")
            if (zenMode == 0) {
                lossAudioFocus(context)
            }
        } catch (e: Settings.SettingNotFoundException) {
            errorIxmeRioLog(e)
        }
    }

    /**
     * Pauses unless the host keeps playing on unplug. When playing continues, it mutes the device
     * if the host asked for that.
     */
    fun headsetOff(context: Context) {
        if (!IxmeRio.isKeepPlayVideoOnHeadphoneUnplugged()) {
            lossAudioFocus(context)
        } else if (IxmeRio.isMuteVideoOnHeadphoneUnplugged()) {
            listener.deviceMute()
        }
    }

    /**
     * Pauses only in live mode. Replay mode and the not-yet-configured null state are left alone.
     */
    fun callStateOffHook() {
        if (_isReplayMode == false) {
            listener.pauseVideo()
        }
    }

    /**
     * Always reports an "audio_gain" event. A host-supplied focus listener takes over completely.
     * Otherwise playback resumes if it is not already running, and live mode hides the reload
     * button.
     */
    fun gainAudioFocus(context: Context) {
        IxmeRio.sendEvent(context, "audio_gain", IxmeRioLog.Feature.ACTION)
        if (IxmeRio.onAudioFocusListener != null) {
            IxmeRio.onAudioFocusListener?.onGain()
        } else {
            if (listener.isPlaying()) {
                return
            }
            listener.playVideo()
            if (_isReplayMode == false) {
                webView.reloadBtn(false)
            }
        }
    }

    /**
     * Counterpart of gainAudioFocus. Without a host listener it pauses only if playing, and in
     * live mode it shows the reload button so the user can restart.
     */
    fun lossAudioFocus(context: Context) {
        IxmeRio.sendEvent(context, "audio_loss", IxmeRioLog.Feature.ACTION)
        if (IxmeRio.onAudioFocusListener != null) {
            IxmeRio.onAudioFocusListener?.onLoss()
        } else {
            if (!listener.isPlaying()) {
                return
            }
            listener.pauseVideo()
            if (_isReplayMode == false) {
                webView.reloadBtn(true)
            }
        }
    }

    /**
     * Fetches campaign metadata in a coroutine and publishes it to campaignMetaDataLiveData.
     * Failures are only logged and the LiveData keeps its previous value.
     */
    fun getCampaignMetaData(accessKey: String, campaignKey: String) {
        viewModelScope.launch {
            try {
                val response = playerService.live(accessKey, campaignKey)
                _campaignMetaDataLiveData.value = response
            } catch (e: Exception) {
                errorIxmeRioLog(e)
            }
        }
    }

    private val _campaignMetaDataLiveData = MutableLiveData<IxmeRioPlayerLiveResponse>()
    val campaignMetaDataLiveData: LiveData<IxmeRioPlayerLiveResponse> =
        _campaignMetaDataLiveData

    // Player track selection and buffer settings
    val minDurationForQualityIncreaseMs get() = _minDurationForQualityIncreaseMs
    private var _minDurationForQualityIncreaseMs = 2000

    val maxDurationForQualityDecreaseMs get() = _maxDurationForQualityDecreaseMs
    private var _maxDurationForQualityDecreaseMs = 25000

    val minDurationToRetainAfterDiscardMs get() = _minDurationToRetainAfterDiscardMs
    private var _minDurationToRetainAfterDiscardMs = 12000

    val bandwidthFraction get() = _bandwidthFraction
    private var _bandwidthFraction = 0.55f

    val bufferedFractionToLiveEdgeForQualityIncrease get() = _bufferedFractionToLiveEdgeForQualityIncrease
    private var _bufferedFractionToLiveEdgeForQualityIncrease = 0.375f

    val minBufferMs get() = _minBufferMs
    private var _minBufferMs = 2000

    val maxBufferMs get() = _maxBufferMs
    private var _maxBufferMs = 6000

    val bufferForPlaybackMs get() = _bufferForPlaybackMs
    private var _bufferForPlaybackMs = 2000

    val bufferForPlaybackAfterRebufferMs get() = _bufferForPlaybackAfterRebufferMs
    private var _bufferForPlaybackAfterRebufferMs = 1000

    /**
     * campaignId and liveStreamEdgeType are filled by setConfiguration, and activityType by
     * onChangedActivityType. sendEventTrace reads all three.
     */
    var campaignConfig: IxmeRioPlayerCampaignEvent = IxmeRioPlayerCampaignEvent()

    private fun log(func: String = "", message: String = "") {
        debugIxmeRioLog("Presenter::$func ${if (message.isNotEmpty()) ">> $message" else ""}")
    }

    /**
     * Forwards every lifecycle event of the observed owner to the web page.
     */
    private val observer = LifecycleEventObserver { _, event ->
        webView.sendLifecycleState(event)
    }

    /**
     * Removing before adding keeps one registration even if this is called more than once for the
     * same owner.
     */
    fun setLifecycleObserver(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(observer)
        owner.lifecycle.addObserver(observer)
    }

    fun onCreate() {
        log(
            "onCreate()",
            "isPipMode=$isPipMode, playerState=${IxmeRio.PlayerLifecycle.CREATED}"
        )
        IxmeRio.changedPlayerStatus(isPipMode, IxmeRio.PlayerLifecycle.CREATED)
    }

    /**
     * After a call ends with auto-resume off, this skips one resume and clears the flag. Replay
     * mode prepares only when not already playing, then pauses again if the user had paused. Live
     * mode always prepares again. While replay mode is unknown (null) nothing happens.
     */
    fun onStart() {
        if (callStateIdle) {
            callStateIdle = false
            if (!IxmeRio.isAutoResumeVideoOnCallEnded()) {
                return
            }
        }
        _isReplayMode?.let { isReplayMode ->
            if (isReplayMode) {
                if (!listener.isPlaying()) {
                    playWithPrepare()
                }
                if (isReplaySelfPause) {
                    listener.pauseVideo()
                }
            } else {
                playWithPrepare()
            }
        }
    }

    /**
     * The back press is not handled here. It is sent to the web page together with the host's
     * PIP-on-back setting.
     */
    fun onActivityBackPressed() {
        sendCommandMessage(
            "ON_CLICK_SYSTEM_BACK_BUTTON",
            mapOf("isEnterPipModeOnBackPressed" to IxmeRio.isEnterPipModeOnBackPressed())
        )
    }

    /**
     * Stops the player. onStart prepares it again from liveStreamUrl.
     */
    fun onStop() {
        listener.stopVideo()
    }

    fun onVideoError(payload: Map<String, Any?>) {
        webView.onVideoError(JSONObject(payload))
    }

    /**
     * Clears the global auth token and join flag, reports DESTROYED with the current PIP flag,
     * then releases the player and sounds and resets the global status.
     */
    fun destroy() {
        log("destroy()", "isPipMode=$isPipMode, playerState=${IxmeRio.PlayerLifecycle.DESTROYED}")
        IxmeRio.setAuthToken("")
        IxmeRio.isSuccessCampaignJoin = false
        IxmeRio.changedPlayerStatus(isPipMode, IxmeRio.PlayerLifecycle.DESTROYED)
        listener.releasePlayer()
        ixmeRioSound?.release()
        IxmeRio.status = IxmeRio.Status.None
    }

    /**
     * Retries only when a stream URL is known, so errors before any URL is set are ignored.
     */
    fun onPlayerError() {
        if (!liveStreamUrl.isNullOrEmpty()) {
            retryVideoPlay()
        }
    }

    /**
     * Keeps the position only in replay mode so a later prepare can resume there. Live positions
     * are passed to the web page but not stored.
     */
    fun videoTimeUpdated(sec: Float) {
        if (_isReplayMode == true) {
            currentPlaySec = sec
        }
        webView.onVideoTimeUpdated(sec)
    }

    fun setSafeAreaMargin(left: Int, top: Int, right: Int, bottom: Int, rotation: Int) {
        JSONObject().apply {
            put("left", left)
            put("top", top)
            put("right", right)
            put("bottom", bottom)
            put("orientation", rotation)
        }
        // The rotation value is sent under the "orientation" key.
        sendCommandMessage(
            "SET_SAFE_AREA_MARGIN", mapOf(
                "left" to left,
                "top" to top,
                "right" to right,
                "bottom" to bottom,
                "orientation" to rotation,
            )
        )
    }

    /**
     * Stores the ratio for pipAspectRatio and ratio before handing it to the host.
     */
    fun setRatio(numerator: Int, denominator: Int, withEnterPip: Boolean) {
        pipNumerator = numerator
        pipDenominator = denominator
        listener.setAspectRatio(numerator, denominator, withEnterPip)
    }

    val pipAspectRatio: String get() = "$pipNumerator:$pipDenominator"
    /**
     * For example, the default 9:16 gives 0.5625.
     */
    val ratio: Float get() = pipNumerator.toFloat() / pipDenominator

    /**
     * Sends {"message": ...} to the web page. The result comes back through written().
     */
    fun sendChatMessage(message: String) {
        JSONObject().apply {
            put("message", message)
            webView.write(toJson(this))
        }
    }

    /**
     * A null payload drops the message. The payload must be JSON object text; otherwise the parse
     * throws, the error is logged and nothing is sent.
     */
    fun sendCommandMessage(command: String?, payload: String?) {
        if (payload == null) {
            return
        }
        try {
            JSONObject().apply {
                put("command", command)
                put("payload", JSONObject(payload))
                webView.sendCommandMessage(toString())
            }
        } catch (e: Exception) {
            errorIxmeRioLog(e)
        }
    }

    /**
     * Map overload: passes the JSONObject itself instead of its string form.
     */
    fun sendCommandMessage(command: String?, payload: Map<String, Any?>) {
        try {
            JSONObject().apply {
                put("command", command)
                put("payload", JSONObject(payload))
                webView.sendCommandMessage(this)
            }
        } catch (e: Exception) {
            errorIxmeRioLog(e)
        }

    }

    /**
     * Wraps a single event in a one-item list. Category and type are sent as enum names, and null
     * stays null. The campaign fields come from campaignConfig, so they are null until
     * setConfiguration or onChangedActivityType has filled them.
     */
    fun sendEventTrace(
        eventName: String?,
        eventCategory: IxmeRioEvent.EventCategory?,
        eventType: IxmeRioEvent.EventType?,
        ixmerioSessionId: String?,
        values: List<Any>? = null,
    ) {
        val traceInfos = listOf(
            IxmeRioPlayerCampaignEventTraceInfo(
                eventCategory?.name,
                eventName,
                eventType?.name,
                values = values
            )
        )
        IxmeRioEvent.sendPlayerEventTrace(
            IxmeRioPlayerEventTraceRequest(
                traceInfos,
                campaignConfig.campaignId,
                ixmerioSessionId,
                campaignConfig.activityType,
                campaignConfig.liveStreamEdgeType
            )
        )
    }

    override fun onChatClicked() {
        listener.showChatInputView()
    }

    /**
     * Hides the web chat input and sets the chat list margin back to 0 now that the keyboard is
     * gone.
     */
    fun onKeyboardHide() {
        webView.hiddenChatInput()
        webView.setChatListMarginBottom(0)
    }

    fun metadataUpdated(json: String) {
        webView.onVideoMetadataUpdated(json)
    }

    /**
     * Reacts only when playback is halted because audio focus was lost, and treats that like any
     * other focus loss. All other reasons are ignored.
     */
    fun onPlayWhenReadyChanged(
        context: Context,
        playWhenReady: Boolean,
        reason: IxmeRioExoPlayer.PlayWhenReadyChangeReason
    ) {
        debugIxmeRioLog("onPlayWhenReadyChanged(playWhenReady=$playWhenReady, reason=$reason)")
        if (playWhenReady.not()) {
            when (reason) {
                IxmeRioExoPlayer.PlayWhenReadyChangeReason.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS -> {
                    lossAudioFocus(context)
                }

                else -> {}
            }
        }
    }

    /**
     * Shows the player view when playing starts, except while buffering. In replay mode, stopping
     * in the ENDED state zeroes the position, pauses and marks a self-pause, so onStart does not
     * restart a finished replay. The web page always gets the new flag.
     */
    fun onIsPlayingChanged(isPlaying: Boolean) {
        debugIxmeRioLog("onIsPlayingChanged : playerState=$playerState, isPlaying=$isPlaying")
        IxmeRio.logInternal(
            "IxmeRioLogType.APP",
            "플레이어 재생 상태 : ${if (isPlaying) "play" else "pause"}"
        )
        if (isPlaying) {
            if (playerState != IxmeRioExoPlayer.State.STATE_BUFFERING) {
                listener.showPlayerView()
            }
        }
        if (_isReplayMode == true) {
            if (!isPlaying && playerState == IxmeRioExoPlayer.State.STATE_ENDED) {
                currentPlaySec = 0.0f
                listener.pauseVideo()
                isReplaySelfPause = true
            }
        }
        webView.setIsPlayingVideo(isPlaying)
    }

    /**
     * On READY, the duration goes to the web page in seconds, for example 90500 ms becomes 90.5.
     */
    fun onPlaybackStateChanged(state: IxmeRioExoPlayer.State) {
        playerState = state
        debugIxmeRioLog("onPlaybackStateChanged : playerState=$state")
        if (playerState == IxmeRioExoPlayer.State.STATE_READY) {
            webView.onVideoDurationChanged(listener.duration().toFloat() / 1000)
        }
        if (playerState == IxmeRioExoPlayer.State.STATE_BUFFERING) {
            IxmeRio.logInternal("IxmeRioLogType.APP", "플레이어 재생 상태 : loading")
        }
    }

    /**
     * Prepares the stream again and logs a retry, but only when a URL is known.
     */
    fun retryVideoPlay() {
        if (!liveStreamUrl.isNullOrEmpty()) {
            playWithPrepare()
            IxmeRio.logInternal("IxmeRioLogType.APP", "플레이어 재생 상태 : retry")
        }
    }

    fun setChatListMarginBottom(height: Int) {
        webView.setChatListMarginBottom(height)
    }

    fun isVideoInitialized(): Boolean {
        return isVideoInitialized
    }

    fun setVideoInitialized(isVideoInitialized: Boolean) {
        this.isVideoInitialized = isVideoInitialized
    }

    /**
     * Updates the global status to PIP or Full, tells the web page, and reports CREATED with the
     * new PIP flag.
     */
    fun onPIPModeChanged(isInPictureInPictureMode: Boolean) {
        isPipMode = isInPictureInPictureMode
        IxmeRio.status =
            if (isInPictureInPictureMode) IxmeRio.Status.PIP else IxmeRio.Status.Full
        webView.onPIPModeChanged(isInPictureInPictureMode)
        IxmeRio.changedPlayerStatus(isPipMode, IxmeRio.PlayerLifecycle.CREATED)
        log(
            "onPIPModeChanged($isInPictureInPictureMode)",
            "isPipMode=$isPipMode, playerState=${IxmeRio.PlayerLifecycle.CREATED}"
        )
    }

    override val libraryVersionName: String
        get() = "1.6.2"

    /**
     * Routes web console messages into the internal log under the WEB type.
     */
    override val webLogCallback: ((String) -> Unit)
        get() = { message -> IxmeRio.logInternal("IxmeRioLogType.WEB", message) }

    override fun close() {
        listener.close()
    }

    /**
     * A result of 0 clears the chat input. Any other value keeps the text.
     */
    override fun written(result: Int) {
        if (result == 0) {
            listener.clearChatInput()
        }
    }

    override fun isPlaying(): Boolean {
        return listener.isPlaying()
    }

    override fun isMuted(): Boolean {
        return listener.isMuted()
    }

    /**
     * The payload must be JSON object text. A parse failure is logged and the handler is not
     * called.
     */
    override fun setUserName(payload: String) {
        try {
            IxmeRio.handler?.onSetUserName(JSONObject(payload))
            IxmeRio.logInternal("IxmeRioLogType.CALLBACK", "onSetUserName >> $payload")
        } catch (e: Exception) {
            errorIxmeRioLog(e)
        }
    }

    /**
     * Parses the object into CustomActionData with Gson. A parse error or null result returns
     * silently. A missing id or type becomes "" and a missing payload becomes {}. The callback
     * sends the result and the completion back to the web page under the same id. Any other
     * exception is logged with its stack trace.
     */
    override fun customAction(obj: JSONObject) {
        try {
            val type: Type = object : TypeToken<CustomActionData?>() {}.getType()
            val customActionData = try {
                GsonBuilder()
                    .serializeNulls()
                    .create()
                    .fromJson<CustomActionData>(obj.toString(), type)
            } catch (e: Exception) {
                null
            } ?: return
            IxmeRio.customAction(
                activity,
                customActionData.id ?: "",
                customActionData.type ?: "",
                JSONObject(customActionData.payload ?: mapOf<String, Any?>()),
                object : IxmeRioHandlerCallback() {
                    override fun customActionResult(
                        isSuccess: Boolean,
                        message: String?,
                        couponStatus: IxmeRio.CouponPopupStatus,
                        alertType: IxmeRio.CouponPopupResultAlertType?,
                    ) {
                        webView.customActionResult(
                            customActionData.id ?: "",
                            isSuccess,
                            message,
                            couponStatus,
                            alertType
                        )
                    }

                    override fun complete() {
                        webView.completeCustomAction(customActionData.id ?: "")
                    }

                })
        } catch (e: Exception) {
            Log.e("IxmeRio", e.stackTraceToString())
        }
    }

    /**
     * Marks configuration as received and resets the position and the listener's internal state
     * before parsing. If Gson fails, campaignInternal is null: replay mode becomes null and the
     * screen is fixed to portrait.
     */
    override fun setConfiguration(payload: String) {
        _isInitConfiguration = true

        currentPlaySec = 0.0f
        try {
            listener.resetInternalProperty()
            val jsonData = JSONObject(payload)
            val campaignInternal = try {
                GsonBuilder()
                    .serializeNulls()
                    .create()
                    .fromJson<IxmeRioPlayerCampaignInternal>(
                        jsonData.toString(),
                        object : TypeToken<IxmeRioPlayerCampaignInternal>() {}.type
                    )
            } catch (e: Exception) {
                null
            }

            val chatInputPlaceholderText = campaignInternal?.chatInputPlaceholderText
            val chatInputSendText = campaignInternal?.chatInputSendText
            val chatInputMaxLength = campaignInternal?.chatInputMaxLength
            val campaignInfo = campaignInternal?.campaignInfo

            // Replaces replay mode on every call, so a config without isReplay sets it back to
            // null.
            _isReplayMode = campaignInternal?.isReplay

            val videoAspectRatio = campaignInternal?.videoAspectRatio
            if (campaignInternal == null || videoAspectRatio == null) {
                listener.setFixedPortrait()
                listener.setStatusBarOption()
            } else {
                // If the new string does not parse, setVideoAspectRatio keeps the earlier values,
                // and the orientation choice below uses them.
                setVideoAspectRatio(videoAspectRatio)
                if (isLandscapeVideo()) {
                    listener.setLandscapeMode()
                    listener.resetStatusBarOption()
                    listener.setAspectRatio(videoAspectRatio, true)
                } else {
                    listener.setFixedPortrait()
                    listener.setStatusBarOption()
                    listener.setAspectRatio(videoAspectRatio, false)
                }
            }
            // The nested config map becomes {} when absent, which gives a config with null fields.
            val configJson = JSONObject(campaignInternal?.configJson ?: mapOf<String, Any?>())
            val config = try {
                GsonBuilder()
                    .serializeNulls()
                    .create()
                    .fromJson<IxmeRioPlayerCampaignConfig>(
                        configJson.toString(),
                        object : TypeToken<IxmeRioPlayerCampaignConfig>() {}.type
                    )
            } catch (e: Exception) {
                null
            }

            campaignConfig.campaignId = config?.campaignId
            campaignConfig.liveStreamEdgeType = config?.liveStreamEdgeType

            // Case-insensitive prefix test, for example "llhls-x" gives true. A null edge type
            // gives false.
            val isLLHLS =
                config?.liveStreamEdgeType?.uppercase()?.startsWith("LLHLS") ?: false

            // Without "sdkClientSettings", every setting keeps its current value. With it, each
            // key is read on its own, and a missing or wrongly typed key falls back to its
            // default. For example, bandwidthFraction 0.7 becomes 0.7f, and if it is absent the
            // value is 0.55f.
            runCatching {
                jsonData.getJSONObject("sdkClientSettings")
            }.getOrNull()?.let {
                _isReplayCached = runCatching { it.getBoolean("isReplayCached") }.getOrNull() ?: false
                _minDurationForQualityIncreaseMs = runCatching {
                    it.getInt("minDurationForQualityIncreaseMs")
                }.getOrNull() ?: 2000
                _maxDurationForQualityDecreaseMs = runCatching {
                    it.getInt("maxDurationForQualityDecreaseMs")
                }.getOrNull() ?: 25000
                _minDurationToRetainAfterDiscardMs = runCatching {
                    it.getInt("minDurationToRetainAfterDiscardMs")
                }.getOrNull() ?: 12000
                _bandwidthFraction = runCatching {
                    it.getDouble("bandwidthFraction")
                }.getOrNull()?.toFloat() ?: 0.55f
                _bufferedFractionToLiveEdgeForQualityIncrease = runCatching {
                    it.getDouble("bufferedFractionToLiveEdgeForQualityIncrease")
                }.getOrNull()?.toFloat() ?: 0.375f
                // For LLHLS streams only the "...ForLLHLS" keys count. An LLHLS config that has
                // only "minBufferMs" still gets 2000.
                _minBufferMs = if (isLLHLS) {
                    runCatching {
                        it.getInt("minBufferMsForLLHLS")
                    }.getOrNull() ?: 2000
                } else {
                    runCatching {
                        it.getInt("minBufferMs")
                    }.getOrNull() ?: 2000
                }
                _maxBufferMs = if (isLLHLS) {
                    runCatching {
                        it.getInt("maxBufferMsForLLHLS")
                    }.getOrNull() ?: 6000
                } else {
                    runCatching {
                        it.getInt("maxBufferMs")
                    }.getOrNull() ?: 6000
                }
                _bufferForPlaybackMs = if (isLLHLS) {
                    runCatching {
                        it.getInt("bufferForPlaybackMsForLLHLS")
                    }.getOrNull() ?: 2000
                } else {
                    runCatching {
                        it.getInt("bufferForPlaybackMs")
                    }.getOrNull() ?: 2000
                }
                _bufferForPlaybackAfterRebufferMs = if (isLLHLS) {
                    runCatching {
                        it.getInt("bufferForPlaybackAfterRebufferMsForLLHLS")
                    }.getOrNull() ?: 1000
                } else {
                    runCatching {
                        it.getInt("bufferForPlaybackAfterRebufferMs")
                    }.getOrNull() ?: 1000
                }
            }

            // A missing campaignInfo reaches the handler as an empty object.
            IxmeRio.handler?.onCampaignInfo(JSONObject(campaignInfo ?: mapOf<String, Any?>()))
            IxmeRio.logInternal("IxmeRioLogType.CALLBACK", "onCampaignInfo=${campaignInfo}")

            listener.setChatInputViewInfo(
                chatInputPlaceholderText,
                chatInputSendText,
                chatInputMaxLength,
            )
            listener.checkAccessibility()
            listener.sendSafeAreaOnRotationChanged()
            // initializeWeb runs last, after chat input, accessibility and safe-area setup have
            // been done.
            listener.initializeWeb()
        } catch (e: Exception) {
            errorIxmeRioLog(e)
        }
    }

    override fun posterImageDownload(url: String?) {
        // The second argument is true while no stream URL is set yet.
        listener.showPosterImage(url, liveStreamUrl.isNullOrEmpty())
    }

    override fun setSwipeDown(isEnabled: Boolean) {
        swipeDownEnabled = isEnabled
    }

    /**
     * An empty URL clears a known stream and releases and hides the player; if no URL was known,
     * nothing happens. The same URL is ignored while READY or BUFFERING. Otherwise the URL is
     * stored, the player is created if needed, and the stream is prepared.
     */
    override fun setLiveStreamUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            if (!liveStreamUrl.isNullOrEmpty()) {
                _liveStreamUrl = ""
                listener.releasePlayer()
                listener.hidePlayerView()
            }
        } else {
            if (_liveStreamUrl == url) {
                if (playerState == IxmeRioExoPlayer.State.STATE_READY
                    || playerState == IxmeRioExoPlayer.State.STATE_BUFFERING
                ) {
                    return
                }
            }
            _liveStreamUrl = url
            if (!listener.isPlayerInit()) {
                // Settings reach the player only here, at creation. Replay caching is on only when
                // both the cached flag and replay mode are true.
                listener.initializePlayer(
                    _isReplayCached && (_isReplayMode ?: false),
                    _handleAudioFocus,
                    _minDurationForQualityIncreaseMs,
                    _maxDurationForQualityDecreaseMs,
                    _minDurationToRetainAfterDiscardMs,
                    _bandwidthFraction,
                    _bufferedFractionToLiveEdgeForQualityIncrease,
                    _minBufferMs,
                    _maxBufferMs,
                    _bufferForPlaybackMs,
                    _bufferForPlaybackAfterRebufferMs
                )
            }
            playWithPrepare()
        }
    }

    /**
     * The self-pause flag lets onStart keep a paused replay paused.
     */
    override fun pause() {
        isReplaySelfPause = true
        listener.pauseVideo()
    }

    override fun play() {
        isReplaySelfPause = false
        listener.playVideo()
    }

    /**
     * If the player exists: READY just plays, BUFFERING does nothing, and any other state prepares
     * again. If it does not exist, it is created with the current settings and then prepared.
     * playWithPrepare still returns early when no URL is known.
     */
    override fun playVideoByWeb() {
        isReplaySelfPause = false
        if (listener.isPlayerInit()) {
            if (playerState == IxmeRioExoPlayer.State.STATE_READY) {
                listener.playVideo()
                return
            } else if (playerState == IxmeRioExoPlayer.State.STATE_BUFFERING) {
                return
            }
        } else {
            listener.initializePlayer(
                _isReplayCached && (_isReplayMode ?: false),
                _handleAudioFocus,
                _minDurationForQualityIncreaseMs,
                _maxDurationForQualityDecreaseMs,
                _minDurationToRetainAfterDiscardMs,
                _bandwidthFraction,
                _bufferedFractionToLiveEdgeForQualityIncrease,
                _minBufferMs,
                _maxBufferMs,
                _bufferForPlaybackMs,
                _bufferForPlaybackAfterRebufferMs
            )
        }
        playWithPrepare()
    }

    override fun reloadVideo() {
        playWithPrepare()
    }

    /**
     * A null URL is ignored. PIP mode enters PIP or skips it, brings the activity to the front and
     * opens the URL after 500 ms. CLOSE mode closes the player and opens the URL after 500 ms.
     * KEEP mode opens the URL at once.
     */
    override fun navigation(url: String?) {
        url ?: return
        when (IxmeRio.getNextActionOnHandleNavigation()) {
            IxmeRio.ActionType.PIP -> {
                listener.enterPipOrSkip()
                listener.moveToFront()

                viewModelScope.launch {
                    delay(500)
                    IxmeRio.navigation(activity, url)
                }
            }

            IxmeRio.ActionType.CLOSE -> {
                IxmeRio.close()
                viewModelScope.launch {
                    delay(500)
                    IxmeRio.navigation(activity, url)
                }
            }

            IxmeRio.ActionType.KEEP -> {
                IxmeRio.navigation(activity, url)
            }
        }
    }

    override fun openDeeplink(scheme: Uri) {
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                scheme
            )
        )
    }

    override fun error(error: IxmeRioCommonError) {
        IxmeRio.onError(activity, error)
    }

    /**
     * EVENT_LOG data that parses into log data also goes to the handler's log and onEvent. Every
     * command, EVENT_LOG included, is then passed to onReceivedCommand.
     */
    override fun onReceivedCommand(context: Context, command: String, data: JSONObject) {
        if (command == "EVENT_LOG") {
            IxmeRioLog.Data.fromJSONObject(data)?.let { logData ->
                IxmeRio.handler?.log(logData)
                IxmeRio.handler?.onEvent(context, logData)
            }
        }
        IxmeRio.handler?.onReceivedCommand(context, command, data)
    }

    /**
     * A null id is ignored. Completion and result go back to the web page under the same id.
     */
    override fun downloadCoupon(id: String?) {
        id ?: return
        IxmeRio.downloadCoupon(activity, id, object : IxmeRioHandlerCallback() {
            override fun complete() {
                webView.completeDownloadCoupon(id)
            }

            override fun couponResult(
                isDownloadSuccess: Boolean,
                message: String?,
                couponStatus: IxmeRio.CouponPopupStatus,
                alertType: IxmeRio.CouponPopupResultAlertType?,
            ) {
                webView.couponDownloadResult(
                    id,
                    isDownloadSuccess,
                    message,
                    couponStatus,
                    alertType
                )
            }

        })
    }

    fun isLiveStreamUrlEmpty(): Boolean {
        return liveStreamUrl.isNullOrEmpty()
    }

    override fun vibrate(type: String) {
        vibrateTask(type)
    }

    override fun setScreenOrientation(orientation: String) {
        listener.setScreenOrientation(orientation)
    }

    override fun onChangedActivityType(activityType: String) {
        campaignConfig.activityType = activityType
    }

    override fun onChangedVideoExpanded(videoExpanded: Boolean) {
        listener.setVideoExpanded(videoExpanded)
    }

    override fun onConfigReceived(videoAspectRatio: String) {
        setVideoAspectRatio(videoAspectRatio)
    }

    override fun onCampaignStatusChanged(status: String) {
        campaignStatus = status
        IxmeRio.handler?.onChangeCampaignStatus(activity, status)
    }

    /**
     * A null or empty share URL is replaced, on a copy, with the host's share scheme URL.
     */
    override fun onClickShareButton(data: IxmeRioPlayerShareData) {
        listener.showShareSheet(data.let {
            it.takeIf { !it.url.isNullOrEmpty() } ?: it.copy(url = IxmeRio.shareSchemeUrl)
        })
    }

    override fun setPlaybackSpeed(rate: Float) {
        listener.setPlaybackSpeed(rate)
    }

    override fun setVideoPosition(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        centerCrop: Boolean
    ) {
        listener.setVideoPosition(x, y, width, height, centerCrop)
    }

    /**
     * Unmuting also asks the player side to gain audio.
     */
    override fun setVideoMute(isMuted: Boolean) {
        listener.mute(isMuted)
        if (!isMuted) {
            listener.gainAudio()
        }
    }

    /**
     * Converts seconds to milliseconds, for example 3.25 becomes 3250. The position is stored in
     * both modes.
     */
    override fun seekTo(value: Float) {
        currentPlaySec = value
        listener.seekTo((value * 1000).toLong())
    }

    /**
     * Clears the join flag, tells the web page, sends the current network type if one is known,
     * marks the video as initialized and syncs the mute state.
     */
    override fun videoInitialized() {
        IxmeRio.isSuccessCampaignJoin = false

        webView.videoInitialized()
        IxmeRioNetworkChecker.networkTypeLiveData.value?.let { networkType ->
            webView.onChangedNetworkCapability(networkType)
        }
        setVideoInitialized(true)
        webView.setVideoMute(isMuted())
    }

    /**
     * An empty key is ignored, and the current campaign key stays.
     */
    override fun willRedirectCampaign(ck: String) {
        if (ck.isNotEmpty()) {
            IxmeRio.setCampaignKey(ck)
        }
    }

    override fun onPIPClicked() {
        listener.enterPIP(true)
    }

    override fun setSounds(context: Context, sounds: JSONArray) {
        // Each call creates a new sound manager from the given list. playSound and stopSound do
        // nothing until the first call.
        ixmeRioSound = IxmeRioSoundManager(context, sounds)
    }

    override fun playSound(alias: String, url: String) {
        ixmeRioSound?.play(alias, url)
    }

    override fun stopSound(alias: String) {
        ixmeRioSound?.stop(alias)
    }

    override fun setIsPlayingVideo(isPlayingVideo: Boolean) {
        // Playing goes through playVideoByWeb, so a missing or idle player is created or prepared.
        // Stopping marks a self-pause.
        if (isPlayingVideo) playVideoByWeb() else pause()
    }

    override fun onSuccessCampaignJoin() {
        IxmeRio.isSuccessCampaignJoin = true
    }

    /**
     * Gson target for customAction. Every field can be null, and the caller supplies defaults.
     */
    private data class CustomActionData(
        val id: String?,
        val type: String?,
        val payload: Map<String, Any>?,
    )
}
