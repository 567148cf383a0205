/*
 * Runs a full-screen player screen in which a web page drawn by the player web view sits over a
 * native video view, with the view model turning page commands into player, orientation, PIP,
 * share and chat actions. The view model calls back into this activity through the listener
 * interface it implements. State is shared through the global IxmeRio object: its LiveData
 * streams, listener fields and status are set in onCreate and cleared in onDestroy. onCreate must
 * call setContentView before any view is used, attach the web clients before initializeViews loads
 * the page, and register the receivers and observers that onDestroy removes. The native player is
 * built in resetPlayer only after the view model reports its configuration, and it is released in
 * releasePlayer.
 */
package cloud.ixmerio.sdk

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import android.util.Rational
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import cloud.ixmerio.sdk.common.IxmeRioBaseActivity
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import cloud.ixmerio.sdk.common.IxmeRioCommonNetwork
import cloud.ixmerio.sdk.common.IxmeRioResizeMode
import cloud.ixmerio.sdk.common.chat.IxmeRioChatInputDialog
import cloud.ixmerio.sdk.common.extension.debounce
import cloud.ixmerio.sdk.common.extension.getNotchHeight
import cloud.ixmerio.sdk.common.extension.getRotation
import cloud.ixmerio.sdk.common.extension.getStatusBarHeight
import cloud.ixmerio.sdk.common.extension.hideStatusBar
import cloud.ixmerio.sdk.common.extension.hideSystemUI
import cloud.ixmerio.sdk.common.extension.isRotationScreenEnabled
import cloud.ixmerio.sdk.common.extension.isTablet
import cloud.ixmerio.sdk.common.extension.makeStatusBarTransparent
import cloud.ixmerio.sdk.common.extension.observeForStatic
import cloud.ixmerio.sdk.common.extension.showStatusBar
import cloud.ixmerio.sdk.common.extension.showSystemUI
import cloud.ixmerio.sdk.common.extension.throttleFirst
import cloud.ixmerio.sdk.common.extension.toDp
import cloud.ixmerio.sdk.common.extension.toPx
import cloud.ixmerio.sdk.common.extension.appendQueryParameters
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.common.utils.IxmeRioNetworkChecker
import cloud.ixmerio.sdk.common.utils.IxmeRioVolumeObserver
import cloud.ixmerio.sdk.common.view.IxmeRioCommonProgressBar
import cloud.ixmerio.sdk.common.webview.IxmeRioWebViewClient
import cloud.ixmerio.sdk.exoplayer.IxmeRioExoPlayer
import cloud.ixmerio.sdk.extension.mccMnc
import cloud.ixmerio.sdk.extension.showAlertDialog
import cloud.ixmerio.sdk.extension.showConfirmDialog
import cloud.ixmerio.sdk.network.IxmeRioEvent
import cloud.ixmerio.sdk.network.IxmeRioPlayerServiceImpl
import cloud.ixmerio.sdk.network.response.IxmeRioPlayerLiveOrientation
import cloud.ixmerio.sdk.ui.IxmeRioPlayerWebView
import cloud.ixmerio.sdk.ui.IxmeRioWebViewPosterImageView

import java.net.HttpURLConnection
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The activity is also the listener for its own view model, so most overrides below are commands
 * coming back from the web page through the view model.
 */
class IxmeRioPlayerActivity: IxmeRioBaseActivity(), IxmeRioPlayerViewModelListener {
    /**
     * Each view is looked up lazily and asserted non-null, so it may only be touched after
     * setContentView in onCreate; an earlier access throws on the !!.
     */
    internal val playerView: IxmeRioExoPlayer by lazy { findViewById<IxmeRioExoPlayer>(R.id.playerView)!! }
    private val backgroundWebView: IxmeRioWebViewPosterImageView by lazy { findViewById<IxmeRioWebViewPosterImageView>(R.id.backgroundWebView)!! }
    private val progressBar: IxmeRioCommonProgressBar by lazy { findViewById<IxmeRioCommonProgressBar>(R.id.progressBar)!! }
    private val imageProgress: ImageView by lazy { findViewById<ImageView>(R.id.ivProgress)!! }
    internal val transitionImageView: ImageView by lazy { findViewById<ImageView>(R.id.transitionImage)!! }
    internal val webView: IxmeRioPlayerWebView by lazy { findViewById<IxmeRioPlayerWebView>(R.id.playerWebView)!! }
    /**
     * Creating the view model resolves webView, so the first viewModel access also needs the
     * content view to be set. The activity is passed in two argument positions.
     */
    internal val viewModel: IxmeRioPlayerViewModel by lazy { IxmeRioPlayerViewModel(this, this, webView, IxmeRioPlayerServiceImpl()) }
    
    internal val errorImageView: ImageView by lazy { findViewById<ImageView>(R.id.errorImage)!! }
    /**
     * System services are fetched on first use and then reused for the activity's lifetime.
     */
    private val telephonyManager: TelephonyManager by lazy { getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }
    private val appOpsManager: AppOpsManager by lazy { getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager }
    private val activityManager: ActivityManager by lazy { getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager }
    /**
     * Uses the id the launcher put in the intent, or makes a new one. Because it is lazy, the
     * first value stays fixed for this instance even after setIntent replaces the intent.
     */
    private val ixmerioSessionId: String by lazy {
        intent.getStringExtra(EXTRA_IXMERIO_SESSION_ID) ?: IxmeRioCommon.makeIxmerioSeesionId()
    }
    
    /**
     * A null value means there is no pending request. The LiveData is reset to null before close()
     * so the request is consumed once and a later observer does not close again. This is
     * registered with observeForever, so onDestroy must remove it.
     */
    private val closeObserver = Observer<Boolean?> { hasClosePlayer ->
        if (hasClosePlayer == null)
            return@Observer
        IxmeRio.closeLiveData.value = null
        close()
    }
    /**
     * Consumes the change-user request, then rewrites the current intent with the new page URL. It
     * clears webViewProgress so onProgressChanged does not show the loader, and reloads through
     * initializeViews, which receives the same intent returned by apply.
     */
    private val changeUserObserver = Observer<IxmeRioPlayerChangeUser?> {
        if (it == null)
            return@Observer
        IxmeRio.changeUserLiveData.value = null
        intent.apply {
            putExtra("webViewProgress", false)
            putExtra(EXTRA_WEB_URL, it.url)
            setIntent(this)
        }.also { initializeViews(it) }
    }
    
    /**
     * Calls inside a 500 ms window are merged by the debounce helper, and the last one unlocks
     * rotation back to the sensor. It is invoked when leaving PIP with a landscape video.
     */
    internal val requestedOrientationTask: (Unit) -> Unit = debounce(500L, lifecycleScope) {
        lifecycleScope.launch {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }
    /**
     * Re-evaluated on every read rather than cached.
     */
    private val isTablet: Boolean
        get() = isTablet()
    /**
     * Holds the size last set by setVideoPosition so it can be restored after leaving PIP.
     * resetInternalProperty clears it.
     */
    private var landscapeLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Record the last x and y passed to setVideoPosition, before conversion.
     */
    private var landscapeVideoX = 0
    private var landscapeVideoY = 0
    // 플레이어 화면 진입 시 현재가 음소거 상태인지 확인합니다.
    // 값이 설정되지 않았다면 시작 시 음소거 옵션과 시스템의 볼륨 상태를 확인합니다.
    private var isVideoMuted: Boolean? = null
        get() = field ?: (IxmeRio.isMuteWhenPlayStart() ||
                (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
        set(value) {
            // true maps to volume 0f, and false or null maps to 1f; the event name follows the
            // same test. The field is stored last, so from then on the getter returns the explicit
            // value instead of the start option or system-volume check.
            playerView.setVolume(if (value == true) 0f else 1f)
            IxmeRio.sendEvent(this, if (value == true) "video_muted" else "video_unmuted", IxmeRioLog.Feature.ACTION)
            field = value
        }

    /**
     * The getter never yields null, so the view model receives the explicit mute state or, before
     * one is set, the derived start state.
     */
    override fun isMuted(): Boolean {
        return isVideoMuted ?: false
    }
    
    /**
     * Set while a share chooser opened through the view model is pending; onUserLeaveHint checks
     * it so leaving for the chooser does not trigger PIP.
     */
    private val shareLock = AtomicBoolean(false)
    /**
     * Same role as shareLock for share requests that arrive through IxmeRio.onShareListener.
     */
    private val shareCustomLock = AtomicBoolean(false)
    /**
     * Built on first use with default hint and button text; setChatInputViewInfo can later replace
     * either value.
     */
    private val chatInputDialog by lazy {
        IxmeRioChatInputDialog(this, ChatInputDialogListener(this)).apply {
            setHint(getString(R.string.ixmerio_player_hint_chat_input))
            setSendBtnText(getString(R.string.ixmerio_player_send))
        }
    }
    
    /**
     * getAndSet in prepareVideo lets the fade-in run for the first prepared video only, not for
     * later ones in this instance.
     */
    private val isStartedAnimation = AtomicBoolean(false)
    /**
     * Kept so the listener can be detached on the next phone-state broadcast and in onDestroy.
     */
    private var phoneStateListener: PhoneStateListener? = null
    private val bluetoothManager by lazy { getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }
    /**
     * Reacts to call, wired-headset, Bluetooth and becoming-noisy broadcasts. An intent without an
     * action or with any other action is ignored.
     */
    private val systemReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            debugIxmeRioLog("onReceive() : action = ${intent?.action}")
            intent ?: return
            when (intent.action) {
                // Any previous call listener is removed before a new one is added, so repeated
                // broadcasts leave only one listener active. Any non-idle state, such as ringing
                // or off-hook, makes the view model drop audio focus.
                ACTION_PHONE_STATE -> {
                    phoneStateListener?.let { telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE) }
                    telephonyManager.listen(
                        object : PhoneStateListener() {
                            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                                super.onCallStateChanged(state, phoneNumber)
                                if (state != TelephonyManager.CALL_STATE_IDLE) {
                                    viewModel.lossAudioFocus(this@IxmeRioPlayerActivity)
                                }
                            }
                        }.also { phoneStateListener = it },
                        PhoneStateListener.LISTEN_CALL_STATE
                    )
                }
                
                // Plug events before the video is initialized are dropped, so nothing reaches the
                // view model while there is no player to reroute.
                AudioManager.ACTION_HEADSET_PLUG -> {
                    if (viewModel.isVideoInitialized()) {
                        viewModel.headsetPlugAction(this@IxmeRioPlayerActivity, intent)
                    }
                }
                
                // Forwarded when either the HEADSET or the A2DP profile reports connected or
                // disconnected. Example: HEADSET connecting with A2DP disconnected still passes,
                // but both profiles mid-transition does not.
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    bluetoothManager.adapter.apply {
                        if (getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                            || getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED
                            || getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                            || getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_DISCONNECTED
                        ) {
                            viewModel.bluetoothHeadsetConnectionStateChanged(this@IxmeRioPlayerActivity, intent)
                        }
                    }
                }
                
                // Fired when output is about to fall back to the speaker, and handled as a headset
                // removal.
                AudioManager.ACTION_AUDIO_BECOMING_NOISY -> {
                    viewModel.headsetOff(this@IxmeRioPlayerActivity)
                }
            }
        }
    }
    
    /**
     * Registers all four actions on one filter. It is called at the start of onCreate, even on the
     * early-exit path, and unregistered in onDestroy.
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(ACTION_PHONE_STATE)
            addAction(AudioManager.ACTION_HEADSET_PLUG)
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        }
        // This is the Activity method of the same name; the private method with no arguments only
        // builds the filter.
        registerReceiver(systemReceiver, intentFilter)
    }
    
    /**
     * Does nothing until the view model has a live stream URL. Otherwise it asks the view model to
     * take focus and then lets the player gain audio, unless mixing is enabled.
     */
    private val audioGainCallback: (Unit) -> Unit = { _: Unit ->
        if (!viewModel.isLiveStreamUrlEmpty()) {
            viewModel.gainAudioFocus(this@IxmeRioPlayerActivity)
            gainAudio()
        }
    }
    
    /**
     * Unmutes both the web page and the native player, keeping the two mute states in step.
     */
    private val videoUnmutedCallback: (Unit) -> Unit = { _: Unit ->
        if (!viewModel.isLiveStreamUrlEmpty()) {
            webView.setVideoMute(false)
            mute(false)
        }
    }
    
    /**
     * Mutes only when the music stream volume has reached 0, so lowering the volume to any other
     * level leaves playback unmuted.
     */
    private val videoMutedCallback: (Unit) -> Unit = { _: Unit ->
        if (!viewModel.isLiveStreamUrlEmpty()) {
            (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.let {
                if (it.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    webView.setVideoMute(true)
                    mute(true)
                }
            }
        }
    }

    /**
     * Each callback goes through the throttleFirst helper with a 300 ms window, because the
     * settings observer can fire many times during one volume key press.
     */
    private val throttledAudioGainCallback = throttleFirst(300L, lifecycleScope, audioGainCallback)
    private val throttledVideoUnmutedCallback = throttleFirst(300L, lifecycleScope, videoUnmutedCallback)
    private val throttledVideoMutedCallback = throttleFirst(300L, lifecycleScope, videoMutedCallback)

    /**
     * Set at the end of onCreate. Until then it is 0, so canShowProgressBar is true during
     * onCreate itself.
     */
    private var onCreateTimeMillis: Long = 0
    private val canShowProgressBar: Boolean
        get() {
            // Hides the loader during the first second after onCreate. Example: onCreate ends at
            // 10,000 ms; progress at 10,600 gives 600, not over 1000, so no loader; at 11,200 it
            // shows.
            return System.currentTimeMillis() - onCreateTimeMillis > 1000
        }
    private var volumeObserver: IxmeRioVolumeObserver? = null

    /**
     * Converts the notch height with toPx and truncates it. When that gives 0, the status bar
     * height is used, so the safe-area margin in landscape is never left at zero.
     */
    private val notchHeight: Int
        get() {
            val height = getNotchHeight().toPx(this).toInt()
            return if (height == 0) statusBarHeight else height
        }
    private val statusBarHeight: Int
        get() = getStatusBarHeight().toPx(this).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log("onCreate")
        // Receivers are registered before the handler check, so the early finish path still pairs
        // with the unregister in onDestroy.
        registerReceiver()
        // The first callback takes audio focus (unless mixing with others) and unmutes, and the
        // second may mute; both go through the 300 ms throttles.
        volumeObserver = IxmeRioVolumeObserver(this, {
            if (IxmeRio.isMixWithOthers().not())
                throttledAudioGainCallback.invoke(Unit)
            throttledVideoUnmutedCallback.invoke(Unit)
        }, {
            throttledVideoMutedCallback.invoke(Unit)
        })
        // Observes all of Settings.System including descendants, so any system setting change
        // reaches the volume observer. It is unregistered in onDestroy.
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver!!)
        
        // Must run before any lazy view property is read.
        setContentView(R.layout.activity_live_player_ixmerio)
        window.setBackgroundDrawableResource(R.drawable.bg_player_transparent_ixmerio)
        
        // Moves screen-reader focus to the web view when it does not have it; checkAccessibility
        // repeats this on every onStart.
        if (!webView.isAccessibilityFocused) {
            webView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            webView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }
        
        //핸들러 또는 url이 null일 경우 실행하지 않음
        if (IxmeRio.handler == null || IxmeRio.queryParameters.isEmpty()) {
            // Without a handler or query parameters the player cannot start, so control returns to
            // the client app. finish is overridden to call close(), which removes the task.
            Log.e("IxmeRio", "IxmeRio handler not set.")
            pullUpClientApp()
            finish()
            return
        }

        // Published globally so IxmeRio can show its dialog fragments over this screen.
        IxmeRio.playerFragmentManager = supportFragmentManager

        // The preview frame handed over by IxmeRio is shown once and then cleared, so a later
        // launch does not reuse a stale bitmap. The player background goes transparent so the
        // image shows until onRenderedFirstFrame fades it out.
        IxmeRio.transitionBitmap?.let {
            transitionImageView.transitionName = getString(R.string.ixmerio_player_transition_preview)
            transitionImageView.visibility = View.VISIBLE
            // Scaling matches how the video will be laid out: fit for landscape videos, tablets or
            // FIT mode, otherwise crop like the zoomed player.
            if (viewModel.isLandscapeVideo() || isTablet || IxmeRio.resizeMode == IxmeRioResizeMode.FIT)
                transitionImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            else
                transitionImageView.scaleType = ImageView.ScaleType.CENTER_CROP

            transitionImageView.setImageBitmap(it)
            playerView.setBackgroundColor(Color.TRANSPARENT)
            IxmeRio.transitionBitmap = null
        }
        // The preview popup is removed once the full player takes over.
        IxmeRio.hidePreviewPopup()
        IxmeRio.registerActivityListener()
        
        // set custom progress color
        if (IxmeRio.progressColor != 0) {
            // A color of 0 means none was set. Android Q and later use BlendModeColorFilter, and
            // older versions use the PorterDuff equivalent with the same SRC_IN tint.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                progressBar.progress.indeterminateDrawable.colorFilter = BlendModeColorFilter(IxmeRio.progressColor, BlendMode.SRC_IN)
            }else{
                progressBar.progress.indeterminateDrawable.colorFilter = PorterDuffColorFilter(IxmeRio.progressColor, PorterDuff.Mode.SRC_IN)
            }
        }
        
        // -1 is the unset value, which leaves the theme's bar colors in place.
        if (IxmeRio.systemBarColorData.statusBarColor != -1) {
            window.statusBarColor = IxmeRio.systemBarColorData.statusBarColor
        }
        if (IxmeRio.systemBarColorData.navigationBarColor != -1) {
            window.navigationBarColor = IxmeRio.systemBarColorData.navigationBarColor
        }

        // A drawable id of 0 means no custom animation. A non-zero resource must inflate to an
        // AnimationDrawable, or the cast on the next line throws.
        if (IxmeRio.animationImageDrawable != 0) {
            imageProgress.background = ContextCompat.getDrawable(this, IxmeRio.animationImageDrawable)
            animationDrawable = imageProgress.background as AnimationDrawable
        }
        
        // While mixing with other audio is enabled, focus gain and loss from the player are
        // ignored, so other apps keep playing alongside.
        playerView.setOnAudioFocusChangeListener(object : IxmeRioExoPlayer.OnAudioFocusChangeListener {
            override fun onGain() {
                if (IxmeRio.isMixWithOthers())
                    return
                viewModel.gainAudioFocus(this@IxmeRioPlayerActivity)
            }
            
            override fun onLoss() {
                if (IxmeRio.isMixWithOthers())
                    return
                viewModel.lossAudioFocus(this@IxmeRioPlayerActivity)
            }
        })
        // A global listener lets the host app mute or unmute the web page and the native player
        // together. It does nothing until a stream URL exists, and onDestroy clears it.
        IxmeRio.onAudioMuteListener = object : OnAudioMuteListener {
            override fun onMute() {
                if (!viewModel.isLiveStreamUrlEmpty()) {
                    webView.setVideoMute(true)
                    mute(true)
                }
            }
            
            override fun onUnmute() {
                if (!viewModel.isLiveStreamUrlEmpty()) {
                    webView.setVideoMute(false)
                    mute(false)
                }
            }
        }
        // Host-app share requests, given as an Intent or a URL, open the system chooser guarded by
        // shareCustomLock.
        IxmeRio.onShareListener = object : OnShareListener() {
            override fun onShare(intent: Intent) {
                super.onShare(intent)
                showShareCustomDialog(intent)
            }
            
            override fun onShare(url: String) {
                super.onShare(url)
                showShareCustomDialog(url)
            }
        }
        // After a custom dialog closes, system bars for a landscape video return to the state that
        // fits the current orientation: shown in portrait, hidden in landscape.
        IxmeRio.onCustomDialogDismissListener = DialogInterface.OnDismissListener {
            if (viewModel.isLandscapeVideo()) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    showSystemUI()
                } else {
                    hideSystemUI()
                }
            }
        }
        // The web view's clients and JS bridge are set before initializeViews loads the first
        // page, so early callbacks are not lost.
        initWebView(webView)
        IxmeRio.status = IxmeRio.Status.Full
        
        // Loads the page before viewModel.onCreate runs.
        initializeViews(intent)
        viewModel.onCreate()
        // FLAG_SECURE blocks screenshots and recording unless the host enabled capture.
        if (IxmeRio.isPlayerScreenCaptureEnabled().not()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        IxmeRio.sendEvent(
            this,
            "player_start",
            IxmeRioLog.Feature.ACTION,
            mapOf("type" to if (isPipMode) "pip" else "normal")
        )
        // The URL comes from the launch intent, else from the web view, else empty. Metadata is
        // fetched only when both ak and ck query values exist. Example: ?ak=A&ck=C calls
        // getCampaignMetaData("A", "C"); a URL with only ak fetches nothing.
        val startUrl = intent?.getStringExtra(EXTRA_WEB_URL)
            ?: webView.url
            ?: ""
        if (startUrl.isNotEmpty()) {
            val uri = runCatching { Uri.parse(startUrl) }.getOrNull()
            if (uri != null) {
                val ak = uri.getQueryParameter("ak")
                if (ak != null) {
                    val ck = uri.getQueryParameter("ck")
                    if (ck != null) {
                        viewModel.getCampaignMetaData(ak, ck)
                    }
                }
            }
        }
        
        //플레이어 종료 관련 로직 정의
        IxmeRio.closeLiveData.observeForever(closeObserver)
        
        // Both forever-observers are removed in onDestroy; without that they would keep this
        // activity reachable from the global LiveData.
        IxmeRio.changeUserLiveData.observeForever(changeUserObserver)
        IxmeRio.sendCommandMessageLiveData.observeForStatic(this) {
            viewModel.sendCommandMessage(it.command, it.payload)
        }
        // Only a change of status triggers work, so repeated PIP requests while already in PIP do
        // nothing. The status is set before minimize.
        IxmeRio.setPIPModeLiveData.observeForStatic(this) {
            if(IxmeRio.getStatus() != IxmeRio.Status.PIP) {
                IxmeRio.status = IxmeRio.Status.PIP
                minimize()
            }
        }
        // Relaunches this activity with enterFull; initializeViews returns early for that extra,
        // so the current page is not reloaded.
        IxmeRio.setFullModeLiveData.observeForStatic(this) {
            if(IxmeRio.getStatus() != IxmeRio.Status.Full) {
                IxmeRio.status = IxmeRio.Status.Full
                startActivity(
                    Intent(this, IxmeRioPlayerActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        putExtra("enterFull", true)
                    }
                )
            }
        }
        // Network type changes are passed straight to the page.
        IxmeRioNetworkChecker.networkTypeLiveData.observeForStatic(this) {
            webView.onChangedNetworkCapability(it)
        }
        
        // Campaign id and type are stored first and the show trace is sent even when no stream is
        // started. Landscape campaigns, missing live URLs and URLs equal to the current stream
        // stop here. Otherwise the screen is locked to portrait, the bars and aspect ratio are
        // applied, and the stream starts.
        viewModel.campaignMetaDataLiveData.observe(this) {
            viewModel.campaignConfig.let { config ->
                config.campaignId = it.campaignId
                config.activityType = it.activityType
            }
            viewModel.sendEventTrace("DETAIL_ON_SDK_PLAYER_SHOW", IxmeRioEvent.EventCategory.DETAIL_PLAYER, IxmeRioEvent.EventType.SYSTEM, ixmerioSessionId)
            val url = it.liveUrl ?: return@observe
            if (it.orientation == IxmeRioPlayerLiveOrientation.LANDSCAPE) {
                return@observe
            }
            if (url == viewModel.liveStreamUrl)
                return@observe
            setFixedPortrait()
            setStatusBarOption()

            it.videoAspectRatio?.let { ratio ->
                setAspectRatio(ratio, false)
            }

            // Only a portrait stream on a phone outside FIT mode is zoomed to fill; every other
            // case fits, and the error image scale follows the same choice.
            if (it.orientation == IxmeRioPlayerLiveOrientation.PORTRAIT && !isTablet && IxmeRio.resizeMode != IxmeRioResizeMode.FIT) {
                playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_ZOOM)
                errorImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_FIT)
                errorImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            }
            
            // The progress bar is hidden once the stream URL is handed to the view model.
            viewModel.setLiveStreamUrl(url)
            hideProgressBar()
        }

        // The start time is recorded here, which starts the one-second window in
        // canShowProgressBar.
        IxmeRioNetworkChecker.registerDefaultNetworkCallback(this)
        viewModel.setLifecycleObserver(this)
        onCreateTimeMillis = System.currentTimeMillis()
        // Restores PIP mode from a recreated instance and shows the web view only when the
        // activity is not in PIP.
        isPipMode = savedInstanceState?.getBoolean(EXTRA_IS_PIP_MODE, false) ?: false
        if (isPipMode) {
            hideWebView()
        } else {
            showWebView()
        }

        IxmeRio.logInternal("APP Version", IxmeRio.getAppVersion().toString())
        IxmeRio.logInternal("SDK Version", IxmeRio.getSDKVersion())
    }
    
    /**
     * Needs Android O or later and an app-op mode of MODE_ALLOWED for picture-in-picture. Q and
     * later use unsafeCheckOpNoThrow, and older versions use the deprecated checkOpNoThrow. It is
     * checked again on every read because the user can change it in settings.
     */
    private val isAllowedPip: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName) == AppOpsManager.MODE_ALLOWED
        } else {
            @Suppress("DEPRECATION")
            appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName) == AppOpsManager.MODE_ALLOWED
        })
    
    /**
     * Before the video is initialized back behaves normally; after that the view model decides,
     * for example to tell the page first.
     */
    override fun onBackPressed() {
        if (viewModel.isVideoInitialized().not()) {
            super.onBackPressed()
            return
        }
        
        viewModel.onActivityBackPressed()
    }
    
    internal var preRotation = 0
    internal var currentRotation = 0
    /**
     * Created by setLandscapeMode, disabled in onPause and re-enabled in onResume.
     */
    private var orientationListener: OrientationEventListener? = null
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (viewModel.isLandscapeVideo()) when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                hideSystemUI()
                if (isPipMode.not()) {
                    setScreenOrientation(Orientation.LANDSCAPE)
                }
            }
            
            Configuration.ORIENTATION_PORTRAIT -> {
                if (isPipMode.not()) {
                    setScreenOrientation(Orientation.PORTRAIT)
                }
                showSystemUI()
            }
        }
        if (viewModel.isLandscapeVideo()) run {
            chatInputDialog.dismiss()
            val orientation = getRotation()
            sendSafeAreaOnRotationChanged(orientation)
        }
        if (isPipMode || viewModel.isLandscapeVideo()) {
            return
        }
        initializeViews(intent)
    }
    
    /**
     * With mixing enabled the player never takes audio focus.
     */
    override fun gainAudio() {
        if (IxmeRio.isMixWithOthers().not()) {
            playerView.gainAudio()
        }
    }
    /**
     * Goes through the isVideoMuted setter, which sets the volume and sends the mute event.
     */
    override fun mute(isMuted: Boolean) {
        isVideoMuted = isMuted
    }
    
    /**
     * Set in onCreate when a custom loader drawable is configured; null otherwise.
     */
    private var animationDrawable: AnimationDrawable? = null
    /**
     * Records that polling was running at onStop so onStart can restart it.
     */
    private var isResumeProgressJob = false
    private var progressJob: Job? = null
    /**
     * Any earlier polling job is cancelled first, so only one runs. Every 500 ms while playing,
     * the position is sent in seconds: 12,345 ms becomes 12.345. The loop has no practical end and
     * stops only when cancelled or when the lifecycle scope ends.
     */
    private fun startDurationCheck() {
        progressJob?.cancel()
        progressJob = lifecycleScope.launch {
            repeat(Int.MAX_VALUE) {
                if (playerView.isPlaying()) {
                    viewModel.videoTimeUpdated(playerView.getCurrentPosition().toFloat().div(1000))
                }
                delay(500)
            }
        }
    }
    
    /**
     * A request to enter full mode keeps the current page. The return inside runCatching leaves
     * this whole method, because runCatching is inline, when there is neither an intent URL nor a
     * loaded page. A parse failure also returns here.
     */
    private fun initializeViews(intent: Intent?) {
        log("initializeViews")
        if (intent?.getBooleanExtra("enterFull", false) == true) {
            return
        }
        val uri = runCatching {
            val url = (intent?.getStringExtra(EXTRA_WEB_URL) ?: webView.url) ?: return
            // Device and tablet parameters are appended every time, even if the URL already
            // carries them.
            Uri.parse(url).buildUpon().addKeepAspectOnTabletPortrait().addDeviceInfo().build()
        }.getOrNull() ?: return
        setResizeMode()
        // Rebuilds the loaded URL from its scheme, authority, fragment, path and the first value
        // of each distinct query key. The new URL is rebuilt the same way, so the two compare by
        // content.
        val reloadedUri = runCatching {
            val copyUrl = webView.url
            if (copyUrl != null) {
                val uri = Uri.parse(copyUrl)
                Uri.Builder()
                    .scheme(uri.scheme)
                    .authority(uri.authority)
                    .fragment(uri.fragment)
                    .path(uri.path).apply {
                        uri.queryParameterNames.onEach { key ->
                            appendQueryParameter(key, uri.getQueryParameter(key))
                        }
                    }
                    .build()
            } else {
                null
            }
        }.getOrNull()
        val filteredUri = runCatching {
            Uri.Builder()
                .scheme(uri.scheme)
                .authority(uri.authority)
                .fragment(uri.fragment)
                .path(uri.path).apply {
                    uri.queryParameterNames.onEach { key ->
                        appendQueryParameter(key, uri.getQueryParameter(key))
                    }
                }
                .build()
        }.getOrNull()
        val url = uri.toString()
        // Reload only when the rebuilt URLs differ. Example: a rotation that leaves the same URL
        // produces equal rebuilds and skips loading.
        if (url.isNotEmpty() && filteredUri != reloadedUri) {
            log("initializeViews", "player url = $uri")
            try {
                // The player is reset when ak or ck differs from the loaded page, when no page is
                // loaded yet, or when parsing throws. A change in other parameters reloads the
                // page but keeps the player.
                webView.url?.let {
                    val newUri = Uri.parse(it)
                    val convertedNewUri = Uri.parse(url)
                    if (newUri.getQueryParameter("ak") != convertedNewUri.getQueryParameter("ak") ||
                        newUri.getQueryParameter("ck") != convertedNewUri.getQueryParameter("ck")
                    ) {
                        resetPlayer()
                    }
                }
                ?: resetPlayer()
            } catch (e: Exception) {
                resetPlayer()
                log("initializeViews", "Exception = $e")
            }
            // The current page is told it is being destroyed before the new URL replaces it. The
            // URL loaded is the full one, not the rebuilt copy.
            webView.sendLifecycleState(Lifecycle.Event.ON_DESTROY)
            webView.loadUrl(url)
        }
    }

    /**
     * Tablets always fit. Phones zoom unless the host chose FIT. The error image always mirrors
     * the player's mode.
     */
    private fun setResizeMode() {
        if (isTablet) {
            playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_FIT)
            errorImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        } else if (IxmeRio.resizeMode != IxmeRioResizeMode.FIT) {
            playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_ZOOM)
            errorImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_FIT)
            errorImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    /**
     * Does nothing until the view model has its configuration, so early calls from initializeViews
     * cannot build a player. The cache is used only when a replay is cached and replay mode is
     * true; a null replay mode counts as false.
     */
    override fun resetPlayer() {
        if (viewModel.isInitConfiguration.not()) {
            return
        }

        if (isPlayerInit()) {
            releasePlayer()
        }
        initializePlayer(
            (viewModel.isReplayCached && viewModel.isReplayMode() == true),
            viewModel.handleAudioFocus,
            viewModel.minDurationForQualityIncreaseMs,
            viewModel.maxDurationForQualityDecreaseMs,
            viewModel.minDurationToRetainAfterDiscardMs,
            viewModel.bandwidthFraction,
            viewModel.bufferedFractionToLiveEdgeForQualityIncrease,
            viewModel.minBufferMs,
            viewModel.maxBufferMs,
            viewModel.bufferForPlaybackMs,
            viewModel.bufferForPlaybackAfterRebufferMs
        )
    }

    /**
     * Undoes setVideoPosition: the three stacked views are set back to full screen at the origin,
     * the saved landscape size is dropped and the default resize mode is applied again.
     * onNewIntent calls it after loading the new page.
     */
    override fun resetInternalProperty() {
        setPlayerViewLayoutParamsForLandscape(
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        )
        setPlayerViewPositionForLandscape(0f, 0f)
        landscapeLayoutParams = null
        setResizeMode()
    }

    /**
     * All tuning values come from the view model through resetPlayer. After the player is built,
     * this adds the state listener and the HTTP event listener and starts position polling.
     */
    override fun initializePlayer(
        isCached: Boolean,
        handleAudioFocus: Boolean,
        minDurationForQualityIncreaseMs: Int,
        maxDurationForQualityDecreaseMs: Int,
        minDurationToRetainAfterDiscardMs: Int,
        bandwidthFraction: Float,
        bufferedFractionToLiveEdgeForQualityIncrease: Float,
        minBufferMs: Int,
        maxBufferMs: Int,
        bufferForPlaybackMs: Int,
        bufferForPlaybackAfterRebufferMs: Int,
    ) {
        log("initializePlayer", "")
        playerView.initializePlayer(
            isCached,
            handleAudioFocus,
            minDurationForQualityIncreaseMs,
            maxDurationForQualityDecreaseMs,
            minDurationToRetainAfterDiscardMs,
            bandwidthFraction,
            bufferedFractionToLiveEdgeForQualityIncrease,
            minBufferMs,
            maxBufferMs,
            bufferForPlaybackMs,
            bufferForPlaybackAfterRebufferMs,
        )
        playerView.addListener(
            object : IxmeRioExoPlayer.Listener() {
                // Tracks the pending job that shows the error image, so a resumed playback can
                // cancel it.
                private var errorBitmapJob: Job? = null

                // Stopping while a stream URL exists shows the error image over the frozen video;
                // playing again cancels any pending job and hides it.
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    viewModel.onIsPlayingChanged(isPlaying)
                    if (isPlaying) {
                        errorBitmapJob?.cancel()
                        errorImageView.visibility = View.INVISIBLE
                    } else if (viewModel.isLiveStreamUrlEmpty().not()) {
                        errorBitmapJob?.cancel()
                        errorBitmapJob = lifecycleScope.launch {
                            errorImageView.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onMetadata(jsonObject: JSONObject?) {
                    jsonObject?.let {
                        viewModel.metadataUpdated(it.toString())
                    }
                }

                // Unless mixing with others, READY takes audio focus and IDLE or ENDED gives it
                // back. Other states leave focus as it is.
                override fun onPlaybackStateChanged(state: IxmeRioExoPlayer.State) {
                    debugIxmeRioLog("onPlaybackStateChanged : ${playbackStateToString(state)}")
                    viewModel.onPlaybackStateChanged(state)

                    if (IxmeRio.isMixWithOthers()) {
                        return
                    } else {
                        when (state) {
                            IxmeRioExoPlayer.State.STATE_READY -> {
                                playerView.gainAudio()
                            }
                            IxmeRioExoPlayer.State.STATE_IDLE, IxmeRioExoPlayer.State.STATE_ENDED -> {
                                playerView.releaseAudio()
                            } else -> {}
                        }
                    }
                }

                override fun onPlayerError(error: IxmeRioExoPlayer.PlayerException) {
                    viewModel.onPlayerError()
                }

                override fun onPlayWhenReadyChanged(
                    playWhenReady: Boolean,
                    reason: IxmeRioExoPlayer.PlayWhenReadyChangeReason
                ) {
                    viewModel.onPlayWhenReadyChanged(this@IxmeRioPlayerActivity, playWhenReady, reason)
                }

                // The preview image fades out 300 ms after the first real frame and is set GONE
                // when the animation ends. The player background returns to black.
                override fun onRenderedFirstFrame() {
                    debugIxmeRioLog("onRenderedFirstFrame")

                    if(transitionImageView.visibility == View.VISIBLE) {
                        val anim = AnimationUtils.loadAnimation(this@IxmeRioPlayerActivity, R.anim.ixmerio_fade_out).apply {
                            startOffset = 300
                            setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation?) {}
                                override fun onAnimationEnd(animation: Animation?) {
                                    transitionImageView.visibility = View.GONE
                                }
                                override fun onAnimationRepeat(animation: Animation?) {}
                            })
                        }
                        transitionImageView.startAnimation(anim)
                    }
                    playerView.setBackgroundColor(Color.BLACK)
                }
            }
        )
        // A 404 with a negative duration hides the player and shows the poster instead. Any code
        // outside 200..299 is reported as a video error. Example: 404 with duration -1 does both,
        // and 500 only reports.
        playerView.setIxmeRioExoEventListener { code: Int ->
            if (code == HttpURLConnection.HTTP_NOT_FOUND && playerView.getDuration() < 0L) {
                hidePlayerView()
            }
            if (code !in 200..299) {
                viewModel.onVideoError(
                    mapOf(
                        "liveUrl" to viewModel.liveStreamUrl,
                        "reason" to code.toString(),
                    )
                )
            }
        }
        startDurationCheck()
    }

    /**
     * Left empty; the web view is configured in onCreate through initWebView.
     */
    override fun initializeWeb() {}

    /**
     * Used only for debug logs; states that are not listed print as STATE_UNKNOWN.
     */
    private fun playbackStateToString(state: IxmeRioExoPlayer.State): String {
        return when (state) {
            IxmeRioExoPlayer.State.STATE_IDLE -> "STATE_IDLE"
            IxmeRioExoPlayer.State.STATE_BUFFERING -> "STATE_BUFFERING"
            IxmeRioExoPlayer.State.STATE_READY -> "STATE_READY"
            IxmeRioExoPlayer.State.STATE_ENDED -> "STATE_ENDED"
            else -> "STATE_UNKNOWN"
        }
    }
    
    /**
     * Swaps the video and error image for the poster view.
     */
    override fun hidePlayerView() {
        errorImageView.visibility = View.INVISIBLE
        playerView.visibility = View.INVISIBLE
        backgroundWebView.visibility = View.VISIBLE
    }
    
    /**
     * Swaps back from the poster to the video; the error image keeps its visibility.
     */
    override fun showPlayerView() {
        playerView.visibility = View.VISIBLE
        backgroundWebView.visibility = View.INVISIBLE
    }
    
    /**
     * Written by onPictureInPictureModeChanged and onRestoreInstanceState, and saved in
     * onSaveInstanceState so a recreated activity knows it was in PIP.
     */
    internal var isPipMode = false
    override fun isChatInputViewShown(): Boolean {
        return chatInputDialog.isShowing
    }

    override fun isPlaying(): Boolean {
        return playerView.isPlaying()
    }

    override fun isPlayerInit(): Boolean {
        return playerView.isInitPlayer()
    }
    
    override fun deviceMute() {
        playerView.setDeviceMuted(true)
    }
    
    /**
     * Position polling is cancelled before release so it stops asking a released player for its
     * position.
     */
    override fun releasePlayer() {
        log("releasePlayer", "")
        progressJob?.cancel()
        playerView.releasePlayer()
    }
    
    override fun setPlaybackSpeed(rate: Float) {
        playerView.setPlaybackSpeed(rate)
    }

    override fun playVideo() {
        playerView.playVideo()
        log("playVideo", "하드웨어 가속 : ${playerView.isHardwareAccelerated()}")
    }

    /**
     * Brings the host app's task forward; the player task is not closed.
     */
    override fun moveToFront() {
        pullUpClientApp()
    }

    override fun stopVideo() {
        playerView.stopVideo()
    }

    override fun pauseVideo() {
        playerView.pauseVideo()
    }

    override fun duration(): Long {
        return playerView.getDuration()
    }
    private fun showProgressBar() {
        setIntent(intent.putExtra("webViewProgress", true))
        if (!canShowProgressBar) {
            return
        }
        if (IxmeRio.animationImageDrawable != 0) {
            imageProgress.visibility = View.VISIBLE
            animationDrawable?.start()
        } else {
            progressBar.visibility = View.VISIBLE
        }
    }
    /**
     * Clearing the flag stops onProgressChanged from showing the loader for later loads until the
     * intent says otherwise. When the extra is absent the chrome client treats it as true.
     */
    private fun hideProgressBar() {
        setIntent(intent.putExtra("webViewProgress", false))
        progressBar.visibility = View.GONE
        imageProgress.visibility = View.GONE
        if (IxmeRio.animationImageDrawable != 0 && animationDrawable != null) {
            animationDrawable?.stop()
        }
    }

    /**
     * If the screen is already landscape, it locks to sensor landscape with the bars hidden. A new
     * orientation listener replaces any old one.
     */
    override fun setLandscapeMode() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUI()
            setScreenOrientation(Orientation.LANDSCAPE)
        }

        orientationListener?.disable()
        orientationListener = object : OrientationEventListener(this@IxmeRioPlayerActivity) {
            override fun onOrientationChanged(orientation: Int) {
                if (!viewModel.isLandscapeVideo()) {
                    return
                }
                // Maps sensor degrees to a Surface rotation. Example: 90 degrees falls in 45..134
                // and gives ROTATION_270. A flat device reports -1, which lands in else as
                // ROTATION_0.
                val rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                val rotationTask = {
                    this@IxmeRioPlayerActivity.hideSystemUI()
                    if (!isPipMode) run {
                        when (rotation) {
                            Surface.ROTATION_90 -> setScreenOrientation(Orientation.LANDSCAPE)
                            Surface.ROTATION_270 -> setScreenOrientation(Orientation.LANDSCAPE)
                            Surface.ROTATION_180 -> setScreenOrientation(Orientation.PORTRAIT)
                            Surface.ROTATION_0 -> setScreenOrientation(Orientation.PORTRAIT)
                        }
                    }
                }
                // 현재 화면 방향과 같은 방향으로 기기가 놓였을 때만 실행
                val isMatchedRotation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
                } else {
                    resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                            (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                }
                if (isMatchedRotation) {
                    rotationTask.invoke()
                }
            }
        }.apply { if (canDetectOrientation()) enable() }
    }

    /**
     * Locks portrait, sends safe-area margins for ROTATION_0 and shows the system bars.
     */
    override fun setFixedPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val rotation = Surface.ROTATION_0
        sendSafeAreaOnRotationChanged(rotation)
        showSystemUI()
    }

    /**
     * Ignored in PIP and in portrait. Expanded, pinch zoom is enabled and the video fills the
     * screen unless the web view asked for fit mode. Collapsed, it fits. The safe area is resent
     * for the current rotation.
     */
    override fun setVideoExpanded(isExpanded: Boolean) {
        if (isPipMode) {
            return
        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return
        }

        webView.canPinchInOut = isExpanded

        if (isExpanded && !webView.isResizeModeFit) {
            playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_ZOOM)
            errorImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_FIT)
            errorImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        sendSafeAreaOnRotationChanged(getRotation())
    }

    /**
     * Surface rotations 0 to 3 become angles of 0 to 270 degrees. Example: ROTATION_90 is 1, so
     * the angle is 90 and the notch height goes in the first margin. ROTATION_270 puts it in the
     * third.
     */
    override fun sendSafeAreaOnRotationChanged(rotation: Int) {
        val angle = rotation * 90
        when (rotation) {
            Surface.ROTATION_0 -> {
                // In portrait the status bar height is reserved only when the bar is hidden or
                // transparent and the video is not landscape; otherwise the margin is 0.
                val top = if ((!IxmeRio.isVisibleStatusBar() || IxmeRio.isTransparentStatusBar()) && !viewModel.isLandscapeVideo()) statusBarHeight else 0
                viewModel.setSafeAreaMargin(0, top, 0, 0, angle)
            }
            Surface.ROTATION_90 -> {
                viewModel.setSafeAreaMargin(notchHeight, 0, 0, 0, angle)
            }
            Surface.ROTATION_180 -> {
                val bottom = if ((!IxmeRio.isVisibleStatusBar() || IxmeRio.isTransparentStatusBar()) && !viewModel.isLandscapeVideo()) statusBarHeight else 0
                viewModel.setSafeAreaMargin(0, 0, 0, bottom, angle)
            }
            Surface.ROTATION_270 -> {
                viewModel.setSafeAreaMargin(0, 0, notchHeight, 0, angle)
            }
        }
    }

    /**
     * UNKNOWN has null text, so it takes the portrait branch below.
     */
    private fun setScreenOrientation(orientation: Orientation) {
        setScreenOrientation(orientation.text)
    }

    /**
     * "LANDSCAPE" draws into short-edge cutouts on P and later, goes fullscreen and locks sensor
     * landscape. Any other value, including null, restores default cutout handling and the bars,
     * and uses sensor portrait when auto-rotation is on, else unspecified.
     */
    override fun setScreenOrientation(orientation: String?) {
        debugIxmeRioLog("setScreenOrientation - $orientation")
        val orientationConstant = if (orientation == Orientation.LANDSCAPE.text) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            hideSystemUI()
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            showSystemUI()
            if (isRotationScreenEnabled()) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
        requestedOrientation = orientationConstant
    }

    /**
     * Hidden takes priority over transparent; a visible, opaque bar is left unchanged.
     */
    override fun setStatusBarOption() {
        if (!IxmeRio.isVisibleStatusBar()) {
            hideStatusBar()
        } else if(IxmeRio.isTransparentStatusBar()) {
            makeStatusBarTransparent()
        }
    }
    
    override fun resetStatusBarOption() {
        showStatusBar()
    }

    /**
     * The first prepared video fades in, taking 600 ms for a portrait phone video in FIT mode and
     * 300 ms otherwise, after a 300 ms offset.
     */
    override fun prepareVideo(url: String?) {
        log("prepareVideo", url.orEmpty())

        if (!isStartedAnimation.getAndSet(true)) {
            playerView.clearAnimation()
            val anim = AnimationUtils.loadAnimation(this, R.anim.ixmerio_fade_in).apply {
                duration = if((!viewModel.isLandscapeVideo() && !isTablet) && IxmeRio.resizeMode == IxmeRioResizeMode.FIT) 600L else 300
                startOffset = 300
            }
            playerView.startAnimation(anim)
        }

        // Network headers are added as query parameters. A null result returns before anything is
        // prepared.
        playerView.prepareVideo(url.appendQueryParameters(IxmeRioCommonNetwork.getHeader()) ?: return)
    }
    
    override fun seekTo(positionMs: Long) {
        playerView.seekTo(positionMs)
    }

    /**
     * clearAnimation first, so a running fade cannot override the visibility set here.
     */
    internal fun showWebView() {
        webView.clearAnimation()
        webView.visibility = View.VISIBLE
    }

    private fun hideWebView() {
        webView.clearAnimation()
        webView.visibility = View.INVISIBLE
    }

    /**
     * Sets up swipe-to-PIP, pinch zoom, auto-answered JS dialogs, the loader and the JS bridge. It
     * runs before the first page load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(targetWebView: WebView) {
        if (targetWebView is IxmeRioPlayerWebView) {
            // Does nothing unless PIP is enabled and the view model allows swipe-down. A landscape
            // video shown in landscape rotates to portrait first, and only a later swipe
            // minimizes.
            targetWebView.onSwipeDown = setOnSwipeDown@{
                if (!IxmeRio.isEnabledPictureInPictureMode()) {
                    return@setOnSwipeDown
                }
                if (viewModel.isSwipeDown) {
                    if (viewModel.isLandscapeVideo() && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        toPortrait()
                    } else {
                        IxmeRio.sendEvent(this, "swipe_pip_mode", IxmeRioLog.Feature.ACTION)
                        minimize()
                    }
                }
            }
            targetWebView.evaluateLogListener = { debugIxmeRioLog(it) }
        }
        (targetWebView as? IxmeRioPlayerWebView)?.setOnPinchInOutListener(
            object : IxmeRioPlayerWebView.OnPinchInOutListener {
                // Pinching is turned off in portrait. In landscape, pinch in fits the video and
                // pinch out zooms it, and the error image follows.
                override fun onPinch(pinch: IxmeRioPlayerWebView.Pinch) {
                    if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        targetWebView.canPinchInOut = false
                        return
                    }
                    when (pinch) {
                        IxmeRioPlayerWebView.Pinch.IN -> {
                            playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_FIT)
                            errorImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        }
                        IxmeRioPlayerWebView.Pinch.OUT -> {
                            playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_ZOOM)
                            errorImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                        else -> {}
                    }
                }
            }
        )
        targetWebView.webChromeClient = object : WebChromeClient() {
            // Page alerts and confirms are answered with confirm and no dialog is shown; returning
            // true marks them as handled.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                result?.confirm()
                return true
            }
            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                result?.confirm()
                return true
            }
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The loader is shown during loading only if the intent flag allows it and the
                // one-second guard has passed. At 100 it is hidden regardless of the flag.
                if (intent.getBooleanExtra("webViewProgress", true) && newProgress < 100) {
                    if(canShowProgressBar.not()) return
                    if (IxmeRio.animationImageDrawable != 0) {
                        imageProgress.visibility = View.VISIBLE
                        animationDrawable?.start()
                    } else {
                        progressBar.visibility = View.VISIBLE
                    }
                }
                if (newProgress == 100) {
                    if (IxmeRio.animationImageDrawable != 0) {
                        imageProgress.visibility = View.GONE
                        animationDrawable?.stop()
                    } else {
                        progressBar.visibility = View.GONE
                    }
                }
            }
        }
        targetWebView.webViewClient = object : IxmeRioWebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideProgressBar()
            }
        }
        // Removing first keeps one bridge object under the name if this setup runs again.
        targetWebView.removeJavascriptInterface("IxmeRioAppInterface")
        targetWebView.addJavascriptInterface(IxmeRioAppInterface(targetWebView, viewModel), "IxmeRioAppInterface")
    }
    
    /**
     * Ignored in PIP. The web page gives the video frame; its size and position go through toDp
     * before being applied to the player, poster and error views. The size is kept so it can be
     * restored after PIP.
     */
    override fun setVideoPosition(x: Int, y: Int, width: Int, height: Int, isCenterCrop: Boolean) {
        if (isPipMode) {
            return
        }
        debugIxmeRioLog("setVideoPosition = ($x, $y, $width, $height, $isCenterCrop)")
        if (isCenterCrop) {
            playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_ZOOM)
            errorImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_FIT)
            errorImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        landscapeVideoX = x
        landscapeVideoY = y
        val params = ConstraintLayout.LayoutParams(width.toDp(this).toInt(), height.toDp(this).toInt())
        setPlayerViewLayoutParamsForLandscape(params)
        setPlayerViewPositionForLandscape(x.toDp(this), y.toDp(this))
        landscapeLayoutParams = params
    }
    
    /**
     * Each view gets its own copy of the params, since a LayoutParams instance should not be
     * shared between views.
     */
    private fun setPlayerViewLayoutParamsForLandscape(params: ViewGroup.LayoutParams) {
        playerView.layoutParams = ConstraintLayout.LayoutParams(params)
        backgroundWebView.layoutParams = ConstraintLayout.LayoutParams(params)
        errorImageView.layoutParams = ConstraintLayout.LayoutParams(params)
    }
    
    /**
     * The player, poster and error image move together so they stay stacked.
     */
    private fun setPlayerViewPositionForLandscape(x: Float, y: Float) {
        playerView.x = x
        playerView.y = y
        backgroundWebView.x = x
        backgroundWebView.y = y
        errorImageView.x = x
        errorImageView.y = y
    }
    
    /**
     * Passes the ratio string and orientation to the poster view, then shows it with the tablet
     * flag.
     */
    override fun setAspectRatio(ratio: String, isLandscape: Boolean) {
        backgroundWebView.setAspectRatio(ratio, isLandscape)
        backgroundWebView.show(isTablet)
    }
    
    /**
     * A null URL is ignored. With no stream yet the player background turns transparent so the
     * poster shows through.
     */
    override fun showPosterImage(url: String?, isHidePlayerView: Boolean) {
        url ?: return
        backgroundWebView.setImage(url, viewModel.isLandscapeVideo())
        backgroundWebView.show(isTablet)
        if (isHidePlayerView) {
            errorImageView.visibility = View.INVISIBLE
        }
        if (viewModel.isLiveStreamUrlEmpty()) {
            playerView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Fades in after 400 ms over 200 ms. Visibility is set when the animation starts, so the view
     * never flashes before the fade.
     */
    private fun showWebViewAnimation() {
        webView.clearAnimation()
        val anim = AnimationUtils.loadAnimation(webView.context, R.anim.ixmerio_fade_in).apply {
            startOffset = 400
            duration = 200
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    lifecycleScope.launch {
                        webView.visibility = View.VISIBLE
                    }
                }
                override fun onAnimationEnd(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        webView.startAnimation(anim)
    }
    
    /**
     * Visibility is set only when the fade-out ends, so the view stays visible while it fades.
     */
    private fun hidWebViewAnimation() {
        webView.clearAnimation()
        val anim = AnimationUtils.loadAnimation(webView.context, R.anim.ixmerio_fade_out).apply {
            startOffset = 100
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    lifecycleScope.launch {
                        webView.visibility = View.INVISIBLE
                    }
                }
                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        webView.startAnimation(anim)
    }

    /**
     * Unlocks to portrait with the system bars shown, used when a swipe arrives during landscape
     * playback.
     */
    private fun toPortrait() {
        setScreenOrientation(Orientation.PORTRAIT)
        showSystemUI()
    }

    /**
     * The web flag is ignored, so web and native requests enter PIP the same way.
     */
    override fun enterPIP(isCalledByWeb: Boolean) {
        minimize()
    }

    /**
     * Unlike minimize, this does nothing when PIP is not allowed and shows no settings prompt.
     */
    override fun enterPipOrSkip() {
        if (isAllowedPip) {
            minimize()
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun minimize(showClientApp: Boolean = true) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isAllowedPip) {
                hideWebView()
                setPipRatio()
                if (showClientApp) {
                    pullUpClientApp()
                }
            } else {
                debugIxmeRioLog("Picture-in-Picture not allowed.")
                showConfirmDialog(
                    getString(R.string.ixmerio_player_alert_move_to_pip_settings),
                    {
                        startActivity(Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            data = Uri.fromParts("package", packageName, null)
                        })
                        try {
                            // The toast names this app using its label; any failure is only
                            // logged.
                            Toast.makeText(
                                this@IxmeRioPlayerActivity,
                                getString(
                                    R.string.ixmerio_player_alert_move_to_pip_settings_text,
                                    applicationInfo.loadLabel(packageManager).toString()
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (e: Exception) {
                            errorIxmeRioLog(e)
                        }
                    }
                )
            }
        } else {
            val errorMessage = IxmeRio.getUiMessage(IxmeRio.UiMessageType.NOT_SUPPORT_PIP)
            if(errorMessage == null) {
                IxmeRio.onError(this, IxmeRioCommonError(IxmeRioCommonErrorData.UNSUPPORTED_OS_PIP_MODE))
            }else {
                showAlertDialog(errorMessage)
            }

        }
    }

    /**
     * A task launched from the launcher is preferred. Otherwise every other task that has a base
     * activity, except the player's own, is moved forward in turn, so the last one listed ends up
     * in front. Exceptions are only logged.
     */
    private fun pullUpClientApp() {
        try {
            val taskList = activityManager.appTasks
            // 1. 시작 Task가 있는 경우 최우선으로 화면에 띄움.
            val startedTask = taskList.firstOrNull {
                it.taskInfo.baseIntent.categories?.contains(Intent.CATEGORY_LAUNCHER) == true
            }
            if (startedTask != null) {
                startedTask.moveToFront()
            } else {
                // 2. 시작 task 가 없는 경우
                for (task in taskList) {
                    if (task.taskInfo.baseActivity?.className == IxmeRioPlayerActivity::class.java.name) continue
                    if (task.taskInfo.baseActivity != null) {
                        task.moveToFront()
                    }
                }
            }
        } catch (e: Exception) {
            errorIxmeRioLog(e)
        }
    }

    /**
     * Example: RATIO_2X3 with a landscape video gives 3:2. An unlisted option gives 16:9 or 9:16.
     * Entering PIP is requested only when not already in PIP; otherwise just the ratio is updated.
     */
    private fun setPipRatio() {
        if (!isAllowedPip) return

        val isLandscape = viewModel.isLandscapeVideo()
        val (ratioWidth, ratioHeight) = when (IxmeRio.getPIPRatio()) {
            IxmeRioPIPRatio.RATIO_1X1 -> 1 to 1
            IxmeRioPIPRatio.RATIO_2X3 -> if (isLandscape) 3 to 2 else 2 to 3
            IxmeRioPIPRatio.RATIO_1X2 -> if (isLandscape) 2 to 1 else 1 to 2
            IxmeRioPIPRatio.RATIO_3X4 -> if (isLandscape) 4 to 3 else 3 to 4
            else -> if (isLandscape) 16 to 9 else 9 to 16
        }
        viewModel.setRatio(ratioWidth, ratioHeight, isPipMode.not())
    }

    /**
     * When the host disabled PIP, every entry request returns false without calling the platform.
     */
    override fun enterPictureInPictureMode(params: PictureInPictureParams): Boolean {
        return if (IxmeRio.isEnabledPictureInPictureMode()) {
            super.enterPictureInPictureMode(params)
        } else {
            false
        }
    }
    
    /**
     * The mode and events are updated only while at least STARTED. Entering PIP shows the
     * full-size video, zoomed, with the web view and dialogs hidden. Leaving restores the
     * landscape layout, shows the poster and unlocks rotation after 200 ms, and fades the web view
     * back in.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        log("onPictureInPictureModeChanged","onPictureInPictureModeChanged : ${isInPictureInPictureMode}")
        IxmeRio.logInternal("IxmeRioLogType.APP", "플레이어 윈도우 상태 : ${if(isInPictureInPictureMode) "pip" else "fullscreen"}")
        val currentState = lifecycle.currentState
        if(currentState.isAtLeast(Lifecycle.State.STARTED)) {
            isPipMode = isInPictureInPictureMode
            viewModel.onPIPModeChanged(isInPictureInPictureMode)
            // After PIP a landscape video with auto-rotation on gets the debounced unlock back to
            // the sensor.
            if (!isInPictureInPictureMode && isRotationScreenEnabled() && viewModel.isLandscapeVideo()) {
                requestedOrientationTask.invoke(Unit)
            }
            if (isInPictureInPictureMode) {
                IxmeRio.sendEvent(this, "player_to_pip_mode", IxmeRioLog.Feature.ACTION)
                viewModel.sendEventTrace("PLAYER_TO_PIP_MODE", IxmeRioEvent.EventCategory.PIP, IxmeRioEvent.EventType.USER, ixmerioSessionId)
            } else {
                IxmeRio.sendEvent(this, "pip_to_player_mode", IxmeRioLog.Feature.ACTION)
                viewModel.sendEventTrace("PIP_TO_PLAYER_MODE", IxmeRioEvent.EventCategory.PIP, IxmeRioEvent.EventType.USER, ixmerioSessionId)
            }
        }
        val isLandscape = viewModel.isLandscapeVideo()
        if (isInPictureInPictureMode) {
            if (isLandscape) {
                setPlayerViewLayoutParamsForLandscape(
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                )
                setPlayerViewPositionForLandscape(0f, 0f)
                setScreenOrientation(Orientation.PORTRAIT)
            }
            IxmeRio.closeDialogFragment()
            hideWebView()
            if (playerView.isPlaying()) {
                playerView.setBackgroundColor(Color.TRANSPARENT)
            }

            playerView.setResizeMode(IxmeRioExoPlayer.ResizeMode.RESIZE_MODE_ZOOM)
            errorImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            backgroundWebView.showPipMode()
        } else {
            if (isLandscape) {
                landscapeLayoutParams?.let {
                    setPlayerViewLayoutParamsForLandscape(it)
                }
            }
            lifecycleScope.launch {
                delay(200)
                backgroundWebView.show(isTablet)
                if (isLandscape && isRotationScreenEnabled()) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
            }

            showWebViewAnimation()
            if (playerView.isPlaying()) {
                playerView.setBackgroundColor(Color.BLACK)
            }
            // Leaving PIP while below STARTED is treated as the PIP window being closed, so the
            // player closes too.
            if (currentState.isAtLeast(Lifecycle.State.STARTED).not()) {
                close()
            }
        }
    }

    /**
     * Stops the sensor listener while paused; onResume re-enables it.
     */
    override fun onPause() {
        super.onPause()
        log("onPause")
        orientationListener?.disable()
    }
    
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        isPipMode = savedInstanceState.getBoolean(EXTRA_IS_PIP_MODE, false)
    }
    
    /**
     * Outside PIP, a hidden web view fades back in. In landscape the bars are hidden again after
     * resume.
     */
    override fun onResume() {
        super.onResume()
        log("onResume")
        if (isPipMode.not() && webView.visibility != View.VISIBLE) {
            showWebViewAnimation()
        }
        orientationListener?.let {
            if (it.canDetectOrientation()) {
                it.enable()
            }
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUI()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_IS_PIP_MODE, isPipMode)
    }

    /**
     * Restarts polling only if it was running at onStop, then checks screen-reader focus, which
     * sends the result to the page.
     */
    override fun onStart() {
        super.onStart()
        log("onStart")
        if (isResumeProgressJob) {
            startDurationCheck()
            isResumeProgressJob = false
        }
        viewModel.onStart()
        checkAccessibility()
    }
    
    /**
     * A running poll is cancelled and marked to restart, so a stopped activity does not keep
     * polling.
     */
    override fun onStop() {
        super.onStop()
        log("onStop")
        progressJob?.let {
            if (it.isActive) {
                isResumeProgressJob = true
                progressJob?.cancel()
            }
        }
        viewModel.onStop()
    }

    /**
     * Leaving the app moves into PIP without bringing the host forward. A pending share chooser
     * holds a lock and suppresses this, because opening the chooser also triggers this hint.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        log("onUserLeaveHint")
        if (shareLock.get() || shareCustomLock.get()) {
            return
        }
        if (isAllowedPip) {
            minimize(false)
        }
    }

    /**
     * Reports CLOSING with the current mode, removes the whole task and skips the exit animation.
     */
    override fun close() {
        IxmeRio.changedPlayerStatus(isPipMode, IxmeRio.PlayerLifecycle.CLOSING)
        finishAndRemoveTask()
        overridePendingTransition(0, 0)
    }

    /**
     * Every finish call is routed through close, so the task is removed as well.
     */
    override fun finish() {
        log("finish")
        close()
    }
    
    /**
     * The new intent becomes the current one before initializeViews reads it.
     * resetInternalProperty then clears any landscape layout from the previous page.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        log("onNewIntent")
        setIntent(intent)
        initializeViews(intent)
        resetInternalProperty()
    }

    /**
     * Undoes onCreate's registrations: observers, receivers, the phone and volume listeners,
     * global listeners and network callbacks. The player_close event reports PIP or normal mode.
     * The dismiss trace is sent only if campaign metadata arrived.
     */
    override fun onDestroy() {
        super.onDestroy()
        log("onDestroy")
        IxmeRio.closeLiveData.removeObserver(closeObserver)
        IxmeRio.changeUserLiveData.removeObserver(changeUserObserver)
        unregisterReceiver(systemReceiver)
        phoneStateListener?.let { telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE) }
        volumeObserver?.let { contentResolver.unregisterContentObserver(it) }
        IxmeRio.onAudioMuteListener = null
        IxmeRio.onShareListener = null
        IxmeRio.onCustomDialogDismissListener = null
        IxmeRioNetworkChecker.unregisterNetworkCallback(this)
        viewModel.destroy()
        IxmeRio.unregisterActivityListener()
        // The global IxmeRio listeners are cleared before release, so callbacks stop reaching a
        // destroyed activity.
        IxmeRio.release()
        IxmeRio.sendEvent(
            this,
            "player_close",
            IxmeRioLog.Feature.ACTION,
            mapOf("type" to if (isPipMode) "pip" else "normal")
        )

        if (viewModel.campaignConfig.campaignId != null) {
            viewModel.sendEventTrace("DETAIL_ON_SDK_PLAYER_DISMISS", IxmeRioEvent.EventCategory.DETAIL_PLAYER, IxmeRioEvent.EventType.SYSTEM, ixmerioSessionId)
        }
    }

    /**
     * Asks for focus if needed, then tells the page whether the web view has screen-reader focus.
     */
    override fun checkAccessibility() {
        if(!webView.isAccessibilityFocused){
            webView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            webView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }
        viewModel.sendCommandMessage(
            "SET_USE_SCREEN_READER",
            mapOf("useScreenReader" to webView.isAccessibilityFocused)
        )
    }

    /**
     * A null argument leaves that setting unchanged.
     */
    override fun setChatInputViewInfo(hint: String?, btnText: String?, maxLength: Int?) {
        hint?.let { chatInputDialog.setHint(it) }
        btnText?.let { chatInputDialog.setSendBtnText(it) }
        maxLength?.let { chatInputDialog.setMaxLength(it) }
    }

    /**
     * The dismiss listener is set again on each show. It tells the view model the keyboard closed
     * and restores the bars for landscape videos.
     */
    override fun showChatInputView() {
        chatInputDialog.setLandscapeVideo(viewModel.isLandscapeVideo())
        chatInputDialog.show()
        chatInputDialog.setOnDismissListener {
            viewModel.onKeyboardHide()
            if (viewModel.isLandscapeVideo()) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    showSystemUI()
                } else {
                    hideSystemUI()
                }
            }
        }
    }

    override fun clearChatInput() {
        chatInputDialog.clear()
    }

    // 공유 시트가 떠 있는 동안 중복 호출과 PIP 진입을 막기 위해 lock 을 사용
    private inline fun showShareSheet(crossinline callback: () -> Unit, lock: AtomicBoolean) {
        // getAndSet returns the old value, so a second request while the lock is held is dropped.
        if (lock.getAndSet(true)) {
            return
        }
        lifecycleScope.launch {
            try {
                callback()
                // The lock is held until the chooser has paused this activity (onUserLeaveHint).
                delay(100)
            } finally {
                // Released in finally, so a callback that throws still frees the lock.
                lock.set(false)
            }
        }
    }

    /**
     * Uses the same drop-if-held check and passes shareLock along with the activity and data to
     * shareSheetInlined inside the lifecycle scope.
     */
    override fun showShareSheet(data: IxmeRioPlayerShareData) {
        // The app's handler shares (by default through the system chooser).
        if (shareLock.getAndSet(true)) return
        lifecycleScope.launch { shareSheetInlined(this@IxmeRioPlayerActivity, shareLock, this@IxmeRioPlayerActivity, data) }
    }

    /**
     * Opens the system chooser for the given intent with no title, guarded by shareCustomLock.
     */
    private fun showShareCustomDialog(shareIntent: Intent) {
        showShareSheet({
            startActivity(Intent.createChooser(shareIntent, null))
        }, shareCustomLock)
    }

    /**
     * Wraps the URL in a text/plain ACTION_SEND intent for the chooser.
     */
    private fun showShareCustomDialog(url: String) {
        showShareSheet({
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, url)
            }, null))
        }, shareCustomLock)
    }

    /**
     * Trims the given Rect in place to the target ratio around its center and returns that same
     * object. Example: 1080x1920 at 16:9 gives height 1080/16*9 = 67*9 = 603 in integer math, so
     * top becomes 960-301 = 659 and bottom 1261. At 9:16 the rect is unchanged.
     */
    private fun getSourceRectHint(ratioWidth: Int, ratioHeight: Int, sourceRectHint: Rect): Rect {
        val originalWidth = sourceRectHint.right - sourceRectHint.left
        val originalHeight = sourceRectHint.bottom - sourceRectHint.top
        val calculatedWidth = originalHeight * ratioWidth / ratioHeight
        val calculatedHeight = originalWidth / ratioWidth * ratioHeight
        if (originalHeight > calculatedHeight) {
            val top = sourceRectHint.exactCenterY().toInt() - calculatedHeight / 2
            val bottom = sourceRectHint.exactCenterY().toInt() + calculatedHeight / 2
            sourceRectHint.set(sourceRectHint.left, top, sourceRectHint.right, bottom)
        } else {
            val left = sourceRectHint.exactCenterX().toInt() - calculatedWidth / 2
            val right = sourceRectHint.exactCenterX().toInt() + calculatedWidth / 2
            sourceRectHint.set(left, sourceRectHint.top, right, sourceRectHint.bottom)
        }
        return sourceRectHint
    }

    /**
     * The hint comes from the player if it is shown, else from the poster. From Tiramisu on,
     * either enter or update params is done. Earlier versions enter if asked and then always set
     * the params. Exceptions are logged, not rethrown.
     */
    override fun setAspectRatio(numerator: Int, denominator: Int, withEnterPip: Boolean) {
        try {
            val sourceRectHint = if (playerView.isShown) {
                playerView.getGlobalVisibleRect()
            } else {
                Rect().also { backgroundWebView.getGlobalVisibleRect(it) }
            }
            val currentSourceRectHint = getSourceRectHint(numerator, denominator, sourceRectHint)
            val params = PictureInPictureParams.Builder().apply {
                // Seamless resize is turned off on S and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    setSeamlessResizeEnabled(false)
                }
                setAspectRatio(Rational(numerator, denominator))
                setSourceRectHint(currentSourceRectHint)
            }.build()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (withEnterPip) enterPictureInPictureMode(params)
                else setPictureInPictureParams(params)
            } else {
                if (withEnterPip) enterPictureInPictureMode(params)
                setPictureInPictureParams(params)
            }
        } catch (e: Exception) {
            errorIxmeRioLog(e)
        }
    }

    /**
     * Appends OS type, OS release, device model and the operator code from the telephony
     * extension, and logs the values it sends.
     */
    private fun Uri.Builder.addDeviceInfo() : Uri.Builder {
        val osVersion = Build.VERSION.RELEASE
        val model = URLEncoder.encode(Build.MODEL, "UTF-8")
        val mccMnc = telephonyManager.mccMnc()
        log("deviceInfo", "osVersion=${osVersion}, model=${model}, mcc_mnc=${mccMnc}")
        return apply {
                appendQueryParameter("osType", "a")
                appendQueryParameter("osVersion", osVersion)
                appendQueryParameter("device", model)
                appendQueryParameter("mccmnc", mccMnc)
            }
    }
    /**
     * Only tablets in one build flavor get keepAspectOnTabletPortrait=false; every other build
     * returns the builder unchanged.
     */
    private fun Uri.Builder.addKeepAspectOnTabletPortrait() : Uri.Builder {
        if (isTablet && BuildConfig.FLAVOR.equals("ebay")) {
            appendQueryParameter("keepAspectOnTabletPortrait", "false")
        }
        return this
    }
    /**
     * Prefixes messages with the class and function name, and adds the ">>" part only for a
     * non-empty message.
     */
    private fun log(func: String, message: String = "") {
        debugIxmeRioLog("IxmeRioPlayerActivity::${func} ${if (message.isNotEmpty()) ">> $message" else ""}")
    }

    /**
     * The text values match the strings the web side passes to setScreenOrientation.
     */
    private enum class Orientation(val text: String?) {
        LANDSCAPE("LANDSCAPE"),
        PORTRAIT("PORTRAIT"),
        UNKNOWN(null)
    }
    companion object {
        /**
         * Intent extra keys shared by the launcher method, onCreate and the saved state.
         */
        private const val EXTRA_WEB_URL = "extra_web_url"
        private const val EXTRA_IS_PIP_MODE = "extra_is_pip_mode"
        private const val EXTRA_IXMERIO_SESSION_ID = "extra_ixmerio_session_id"

        /**
         * Broadcast action for phone call state changes, handled in systemReceiver.
         */
        private const val ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE"

        /**
         * Launches the player in a new document task with single-top and clear-top flags. Without
         * preview transition options the launch animation is turned off. The page URL and session
         * id go in as extras.
         */
        @JvmStatic
        fun intent(context: Context, webViewUrl: String, ixmerioSessionId: String) = Intent(context, IxmeRioPlayerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            if (IxmeRio.activityOptionsCompatForPreviewTransitionAnimation == null) {
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            putExtra(EXTRA_WEB_URL, webViewUrl)
            putExtra(EXTRA_IXMERIO_SESSION_ID, ixmerioSessionId)
        }
    }
}
