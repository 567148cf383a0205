package cloud.ixmerio.sdk

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.common.IxmeRioBasePreview
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.extension.setCornerRounded
import cloud.ixmerio.sdk.exoplayer.IxmeRioExoPlayer
import cloud.ixmerio.sdk.network.IxmeRioEvent
import cloud.ixmerio.sdk.network.request.IxmeRioPlayerCampaignEventTraceInfo
import cloud.ixmerio.sdk.network.request.IxmeRioPlayerEventTraceRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The live preview: a small muted player of a campaign's live stream (its live metadata's preview
 * URL, or the live URL at the LIVE resolution), shown in a draggable popup by showPopup. Tapping
 * it opens the player (DetailClickAction); its close button closes the popup. The popup's pieces
 * are the root files PopupPreviewSetup, DetailClickAction, PlayPreviewAction, PausePreviewAction,
 * PreviewDismissHandler, DestroyPreviewAction, CloseButtonLayoutListener and the volume-key
 * actions.
 */
class IxmeRioPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    fun interface OnBrandListener { fun invoke(brand: IxmeRioPlayerBrand) }
    fun interface OnCampaignListener { fun invoke(campaign: IxmeRioPlayerCampaign) }
    fun interface OnCloseListener { fun onClosed(preview: IxmeRioPreview) }
    fun interface OnDimensionRatioListener { fun onRatio(ratio: String) }
    fun interface OnInitializeListener { fun onInit(preview: IxmeRioPreview) }
    fun interface OnRenderedFirstFrameListener { fun onRendered() }

    init {
        IxmeRioPreviewViewFactory(context, this).invoke()
    }

    internal val playerView: IxmeRioExoPlayer = findViewById<IxmeRioExoPlayer>(R.id.playerView)!!
    internal val errorImageView: ImageView = findViewById<ImageView>(R.id.errorImage)!!
    internal val closeButton: ImageView = findViewById<ImageView>(R.id.closeButton)!!
    /** The image the player's opening transition starts from. */
    val transitionView: ImageView = findViewById<ImageView>(R.id.transitionImage)!!.apply {
        transitionName = context.getString(R.string.ixmerio_player_transition_preview)
    }
    /** The frame on screen now (for the opening transition). */
    val currentBitmap: Bitmap? get() = captureFrameBitmap()

    var campaignKey: String? = null
        private set
    internal var referrer: String? = null
    internal val campaignConfig = IxmeRioPlayerCampaignEvent()
    internal var ixmerioSessionId: String = SessionIdProvider()
    internal var playerHideJob: Job? = null

    internal var onCloseListener: OnCloseListener? = null
    internal var onInitializeListener: OnInitializeListener? = null
    private var onCampaignListener: OnCampaignListener? = null
    private var onBrandListener: OnBrandListener? = null
    private var onDimensionRatioListener: OnDimensionRatioListener? = null
    private var onRenderedFirstFrameListener: OnRenderedFirstFrameListener? = null

    internal val videoMutedCallback: (Unit) -> Unit = IxmeRioPreviewVideoMutedCallback(context, this)
    internal val videoUnmutedCallback: (Unit) -> Unit = { setMuted(false) }

    var radius: Float = 0f
        set(value) {
            field = value
            setCornerRounded(value)
        }
    @set:JvmName("setIsMuted")
    var isMuted: Boolean = true
    var isEnabledVolumeKey: Boolean = false
    var resolutionType: IxmeRioPreviewResolutionType = IxmeRioPreviewResolutionType.PREVIEW
    var isPostCampaignImageVisible: Boolean = true

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> play()
            Lifecycle.Event.ON_PAUSE -> pause()
            Lifecycle.Event.ON_DESTROY -> destroy()
            else -> {}
        }
    }

    fun setOnCampaignListener(listener: OnCampaignListener) { onCampaignListener = listener }
    fun setOnBrandListener(listener: OnBrandListener) { onBrandListener = listener }
    fun setOnInitializeListener(listener: OnInitializeListener) { onInitializeListener = listener }
    fun setOnRenderedFirstFrameListener(listener: OnRenderedFirstFrameListener) { onRenderedFirstFrameListener = listener }
    fun setOnCloseListener(listener: OnCloseListener) { onCloseListener = listener }
    fun setOnDimensionRatioListener(listener: OnDimensionRatioListener) { onDimensionRatioListener = listener }

    fun useCloseButton(isUsed: Boolean) {
        closeButton.isVisible = isUsed
        closeButton.setOnClickListener { PreviewDismissHandler(context, this).invoke(Unit) }
        viewTreeObserver.addOnGlobalLayoutListener(CloseButtonLayoutListener(this))
    }

    fun setLifecycleObserver(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Loads the campaign's live metadata and plays its stream, muted unless isMuted is off. The
     * campaign's status and the stream's aspect ratio go to their listeners.
     */
    fun start(accessKey: String, campaignKey: String, referrer: String?) {
        this.campaignKey = campaignKey
        this.referrer = referrer
        val owner = context as? LifecycleOwner ?: return
        owner.lifecycleScope.launch {
            val live = fetchLiveResponse(accessKey, campaignKey) ?: run {
                errorImageView.isVisible = true
                return@launch
            }
            campaignConfig.campaignId = live.campaignId
            campaignConfig.activityType = live.activityType
            onCampaignListener?.invoke(IxmeRioPlayerCampaign(null, live.campaignStatus))
            live.videoAspectRatio?.let { onDimensionRatioListener?.onRatio(it) }
            val url = if (resolutionType == IxmeRioPreviewResolutionType.LIVE) live.liveUrl else live.previewLiveUrl ?: live.liveUrl
            url ?: return@launch
            playerView.initializePlayer()
            playerView.addListener(object : IxmeRioExoPlayer.Listener() {
                override fun onRenderedFirstFrame() {
                    errorImageView.isVisible = false
                    onRenderedFirstFrameListener?.onRendered()
                }
            })
            setMuted(isMuted)
            playerView.prepareVideo(url)
            playerView.playVideo()
        }
    }

    /** Starts the same campaign again (after the popup closed itself). */
    fun start() {
        val accessKey = IxmeRioCommon.accessKey() ?: return
        start(accessKey, campaignKey ?: return, referrer)
    }

    fun play() = playerView.playVideo()

    fun pause() = playerView.pauseVideo()

    fun release() = playerView.releasePlayer()

    fun destroy() {
        playerHideJob?.cancel()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(lifecycleObserver)
        playerView.releasePlayer()
    }

    fun setMuted(isMuted: Boolean) {
        this.isMuted = isMuted
        playerView.setVolume(if (isMuted) 0f else 1f)
    }

    internal fun onPreviewAttachedToWindow() {
        ixmerioSessionId = SessionIdProvider()
    }

    internal fun onPreviewDetachedFromWindow() {
        playerView.stopVideo()
    }

    internal fun sendEventTrace(
        eventName: String,
        eventCategory: IxmeRioEvent.EventCategory,
        eventType: IxmeRioEvent.EventType,
        ixmerioSessionId: String?,
    ) {
        IxmeRioEvent.sendPlayerEventTrace(
            IxmeRioPlayerEventTraceRequest(
                listOf(IxmeRioPlayerCampaignEventTraceInfo(eventCategory.name, eventName, eventType.name)),
                campaignConfig.campaignId,
                ixmerioSessionId,
                campaignConfig.activityType,
                null
            )
        )
    }

    companion object {
        /**
         * Shows the campaign's preview in a popup over the activity, at the data's corner, size and
         * margins; tapping it plays the campaign.
         */
        @JvmStatic
        fun showPopup(activity: Activity, data: IxmeRioPreviewData) {
            val preview = IxmeRioPreview(activity).apply { id = R.id.preview }
            val view: View = preview
            IxmeRioBasePreview.innerShowPopup(
                activity, data.height, data.width, listOf(data.campaignKey), data.marginTop, data.marginBottom,
                data.marginLeft, data.marginRight,
                isAutoClosed = false,
                canVibrated = data.canVibrated,
                enabledSwipeOut = data.enabledSwipeOut,
                position = data.position,
                onClickListener = data.onClickListener,
                _innerView = view,
                _innerInitialize = PopupPreviewSetup(preview, data, activity, view),
                _innerOnResumeAction = PlayPreviewAction(preview),
                _innerOnPauseAction = PausePreviewAction(preview),
                _innerClickAction = DetailClickAction(preview, data, activity),
                _innerDismissAction = { PreviewDismissHandler(activity, preview).invoke(Unit) },
                _innerDestroyAction = DestroyPreviewAction(preview),
            )
        }

        @JvmStatic
        fun hidePopup() {
            IxmeRioBasePreview.innerHidePopup()
        }
    }
}
