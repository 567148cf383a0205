/*
 * Shows a short-form video preview, either as a floating popup over an Activity or as a plain
 * view, and opens the full short-form screen when the popup is tapped. The companion's showPopup
 * turns a list of IxmeRioShortformData into (srn, url) pairs and configures a preview inflated
 * from a wrapper layout. It then hands IxmeRioBasePreview the setup, resume, click and destroy
 * actions. start plays every URL as one looping playlist in IxmeRioExoPlayer for NORMAL cards, or
 * loads only the first into a web-based YouTube view. The stored pairs, type and shortsList let
 * the current playlist index be mapped back to its item for handler events and bridge messages.
 * type must be set before start, isMuted and the playback calls, because each of them dispatches
 * on it and does nothing while it is null.
 */
package cloud.ixmerio.sdk.shorts

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.drawToBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.common.IxmeRioBasePreview
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.common.extension.emptyIxmeRioLog
import cloud.ixmerio.sdk.common.extension.getPackageInfo
import cloud.ixmerio.sdk.common.extension.appendQueryParameters
import cloud.ixmerio.sdk.common.extension.setCornerRounded
import cloud.ixmerio.sdk.common.utils.IxmeRioVolumeObserver
import cloud.ixmerio.sdk.exoplayer.IxmeRioExoPlayer
import cloud.ixmerio.sdk.network.IxmeRioNetwork
import cloud.ixmerio.sdk.network.response.IxmeRioShortformCardType
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import com.bumptech.glide.Glide
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Every playback method below switches on type and leaves other types untouched, so NORMAL and
 * YOUTUBE previews share one view with two separate players.
 */
class IxmeRioShortformPreview @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    companion object {
        @JvmStatic
        fun hidePopup(){
            IxmeRioBasePreview.innerHidePopup()
        }

        @JvmStatic
        @JvmOverloads
        fun showPopup(activity: Activity, data: IxmeRioShortformPreviewData?, onClickListener: View.OnClickListener? = null){
            // Without an access key the call returns silently and no popup is shown.
            val accessKey = IxmeRioCommon.accessKey() ?: return
            // Only Activities that are LifecycleOwners get a popup; for any other Activity the
            // call does nothing.
            if(activity is LifecycleOwner){
                activity.lifecycleScope.launch {
                    showPopupSuspend(data, activity, accessKey,true,true,true,onClickListener)
                }
            }

        }

        /**
         * Unpacks the internal data holder field by field into the private overload.
         */
        internal fun showPopup(data: IxmeRioShortformPreviewInternalData) {
            showPopup(data.getActivity(), data.data, data.height, data.width, data.marginTop, data.marginBottom, data.marginLeft, data.marginRight, data.radius, data.isAutoClosed, data.canTransition, data.canVibrated, data.useCloseButton, data.enabledSwipeOut, data.isMuted, data.isEnabledVolumeKey, data.useCustomAction, data.relatedData, data.isNativeEventTrace, data.position, data.parentSrn, data.referrer, data.handler, data.onClickListener)
        }

        private fun showPopup(activity: Activity, shortsList: List<IxmeRioShortformData>?, height: Int, width: Int, marginTop: Int, marginBottom: Int, marginLeft: Int, marginRight: Int, radius: Float, isAutoClosed: Boolean = true, canTransition: Boolean = true, canVibrated: Boolean = true, useCloseButton: Boolean = true, enabledSwipeOut: Boolean = true, isMuted:Boolean = true, isEnabledVolumeKey: Boolean = false, useCustomAction: Boolean = false, relatedData: IxmeRioShortformRelatedData?, isNativeEventTrace: Boolean = false, position: IxmeRioPreviewPositionConfig = IxmeRioPreviewPositionConfig.BOTTOM_RIGHT, parentSrn: String? = null, referrer: String? = null, handler: IxmeRioShortformHandler? = null, onClickListener: View.OnClickListener? = null) {
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The wrapper is inflated without a parent; IxmeRioBasePreview receives it as the
            // popup's view, and the preview found inside it is the instance configured below.
            val view = inflater.inflate(R.layout.view_short_form_preview_wrapper_ixmerio, null)
            val preview: IxmeRioShortformPreview = view.findViewById(R.id.viewShortsPreview) ?: return
            // The first item's playerType decides how every item is read; an empty or null list,
            // or a null playerType, ends here with no popup.
            val playerType = shortsList?.firstOrNull()?.playerType ?: return
            // Each card becomes a (srn, url) pair, so several cards of one item share a key. For
            // example, item A with two playable cards and item B with one give
            // [(A,a1),(A,a2),(B,b1)], and playlist index 2 later resolves to B. Cards that fail
            // the type conversion or lack a URL are dropped, and a null srn becomes the empty key.
            val previewStreamUrls: List<Pair<String, String>> = when(playerType){
                IxmeRioShortformCardType.NORMAL -> {
                    shortsList.mapNotNull{ data ->
                        data.cards?.mapNotNull {
                            it.toNormal()?.let { card ->
                                when {
                                    // Completed cards use their preview URL; any other card falls
                                    // back to its original video URL with preview=1 appended.
                                    card.isComplete() -> {
                                        card.previewVideoUrl
                                    }
                                    else -> {
                                        card.originVideoUrl.appendQueryParameters(mapOf("preview" to "1"))
                                    }
                                }?.let {
                                    data.srn.orEmpty() to it
                                }
                            }
                        }
                    }.flatten()
                }
                IxmeRioShortformCardType.YOUTUBE -> {
                    shortsList.mapNotNull{ data ->
                        data.cards?.mapNotNull {
                            it.toYoutube()?.externalVideoUrl?.let {
                                data.srn.orEmpty() to it
                            }
                        }
                    }.flatten()
                }
                else -> listOf()
            }
            // Poster and YouTube id come only from the first card of the first item, whatever the
            // later items hold.
            val poster = when(playerType){
                IxmeRioShortformCardType.NORMAL -> {
                    shortsList.firstOrNull()?.cards?.firstOrNull()?.toNormal()?.getPoster()
                }
                IxmeRioShortformCardType.YOUTUBE -> {
                    shortsList.firstOrNull()?.cards?.firstOrNull()?.toYoutube()?.externalVideoThumbnail
                }
                else -> null
            }
            val youtubeId = when(playerType){
                IxmeRioShortformCardType.YOUTUBE -> {
                    shortsList.firstOrNull()?.cards?.firstOrNull()?.toYoutube()?.externalVideoId
                }
                else -> null
            }
            // type is assigned first because the isMuted setter below and start() both dispatch on
            // it.
            preview.type = playerType
            preview.parentSrn = parentSrn
            preview.shortsList.clear()
            preview.shortsList.addAll(shortsList)
            preview.isNativeEventTrace = isNativeEventTrace
            preview.isMuted = isMuted
            preview.isEnabledVolumeKey = isEnabledVolumeKey
            preview.referrer = referrer
            preview.handler = handler
            // Only the URLs go to the popup host; the (srn, url) pairs reach the preview through
            // start() in the initialize action.
            IxmeRioBasePreview.innerShowPopup(activity, height, width, ArrayList(previewStreamUrls.map { it.second }), marginTop, marginBottom, marginLeft, marginRight, isAutoClosed, canVibrated, enabledSwipeOut, position, onClickListener, view,
                _innerInitialize = {
                    if(height > 0 && width > 0){
                        preview.useCloseButton(true)
                    }
                    else {
                        preview.useCloseButton(useCloseButton)
                    }
                    preview.setRadius(radius)
                    preview.start(previewStreamUrls, poster, youtubeId)
                }
                ,_innerDestroyAction = {
                    preview.destroy()
                }, _innerOnPauseAction = {

                }, _innerClickAction = {
                        if (canTransition) {
                            (activity as? LifecycleOwner)?.lifecycleScope?.launch {
                                // When canTransition is false this action does nothing. Otherwise
                                // the close listener is replaced so that releaseVideo runs the
                                // shared-element transition. The frame is captured before posting,
                                // and the full screen starts on the next UI pass, with an empty
                                // byte array when no frame was captured. Any exception is only
                                // logged, so the tap then has no visible effect here.
                                try {
                                    preview.setOnCloseListener { view ->
                                        IxmeRioBasePreview.innerTransition(activity, view)
                                    }
                                    preview.transitionView.transitionName = activity.getString(R.string.ixmerio_transition_preview)
                                    val bitmap = preview.getCurrentBitmap()
                                    preview.post {
                                        // start returns an intent and optional activity options;
                                        // null options start the activity with no options bundle.
                                        IxmeRioShortform.start(
                                            shortsList,
                                            false,
                                            useCustomAction,
                                            bitmap?.compress() ?: byteArrayOf(),
                                            true,
                                            isNativeEventTrace,
                                            true,
                                            parentSrn,
                                            handler = handler,
                                            referrer = referrer,
                                            relatedData = relatedData
                                        ).let { (intent, activityOptionsCompat) ->
                                            activity.startActivity(intent, activityOptionsCompat?.toBundle())
                                        }
                                    }
                                } catch (e: Exception) {
                                    debugIxmeRioLog("exception in canTransition : ${e.message}")
                                }
                            }
                        }
                    }, _innerDismissAction = {

                }, _innerOnResumeAction = {
                    preview.playVideo()
                }
            )
        }

    }

    /**
     * Inflating attaches the content layout to this view on first access, and every view field
     * below reaches through it. Each lookup uses !!, so a layout without the id throws on first
     * use.
     */
    private val view by lazy {
        inflate(context, R.layout.view_short_form_preview_ixmerio, this)
    }

    private val previewParent: ConstraintLayout by lazy {
        view.findViewById<ConstraintLayout>(R.id.viewShortsPreviewParent)!!
    }

    internal val playerView: IxmeRioExoPlayer by lazy {
        view.findViewById<IxmeRioExoPlayer>(R.id.viewShortsPreviewVideo)!!
    }

    private val youtubeView: IxmeRioShortformYoutubeView by lazy {
        view.findViewById<IxmeRioShortformYoutubeView>(R.id.viewShortsPreviewYoutube)!!
    }

    private val posterImageView: ImageView by lazy {
        view.findViewById<ImageView>(R.id.viewShortsPreviewPoster)!!
    }

    private val transitionImageView: ImageView by lazy {
        view.findViewById<ImageView>(R.id.viewShortsPreviewTransitionImageView)!!
    }

    internal val backgroundTopDim: View by lazy {
        view.findViewById<View>(R.id.viewShortsBackgroundTopDim)!!
    }

    internal val closeButton: ImageView by lazy {
        view.findViewById<ImageView>(R.id.viewShortsCloseButton)!!
    }

    /**
     * Non-null only while a volume content observer is registered; the isEnabledVolumeKey setter
     * and onDetachedFromWindow keep it paired with that registration.
     */
    private var volumeObserver: IxmeRioVolumeObserver? = null

    /**
     * Receives the native events for mute changes, preview shown and close; while null those
     * events are dropped.
     */
    var handler: IxmeRioShortformHandler? = null

    /**
     * Called from releaseVideo once the player is released; the popup's click action replaces it
     * to start the transition.
     */
    private var _onCloseListener: OnCloseListener? = null
    val onCloseListener: OnCloseListener?
        get() = _onCloseListener

    fun setOnCloseListener(onCloseListener: OnCloseListener) {
        _onCloseListener = onCloseListener
    }

    /**
     * Turning this on registers at most one observer on system settings, descendants included, and
     * only when the context is a LifecycleOwner. Otherwise the flag reads true while nothing is
     * registered. The observer's two callbacks set isMuted to false and to true respectively, on
     * the lifecycle scope. Turning it off unregisters the observer and drops it.
     */
    var isEnabledVolumeKey = false
        set(value) {
            if(value){
                if(volumeObserver != null) return
                (context as? LifecycleOwner)?.lifecycleScope?.let { lifecycleScope ->
                    volumeObserver = IxmeRioVolumeObserver(context,{
                        lifecycleScope.launch {
                            isMuted = false
                        }
                    },{
                        lifecycleScope.launch {
                            isMuted = true
                        }
                    }).also {
                        context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, it)
                    }
                }
            }
            else{
                volumeObserver?.let {
                    context.contentResolver.unregisterContentObserver(it)
                }
                volumeObserver = null
            }
            field = value
        }
    /**
     * The player is muted or unmuted before the field is stored, through the type dispatch.
     * Setting it while type is null therefore changes only the stored value, which initVideoPlayer
     * applies later.
     */
    var isMuted = true
        set(value) {
            if(value){
                setVideoMute()
            }
            else{
                setVideoUnmute()
            }
            field = value
        }

    var type: IxmeRioShortformCardType? = null
    /**
     * Full items in the given order, used to turn a playlist position back into its item.
     */
    internal val shortsList = mutableListOf<IxmeRioShortformData>()
    var isNativeEventTrace = false
    var parentSrn: String? = null
    var referrer: String? = null
    /**
     * (srn, url) pairs from the last non-empty start(). Their order matches the ExoPlayer playlist
     * index, which is what lets onPlayerError rebuild the playlist from them.
     */
    private val previewStreamUrls = mutableListOf<Pair<String,String>>()

    /**
     * Takes the pair at the player's current index and returns the first item whose srn, with null
     * read as empty, equals its key. An index outside the list gives null.
     */
    private fun currentShortsData(): IxmeRioShortformData? {
        val srn = previewStreamUrls.getOrNull(playerView.getCurrentMediaItemIndex())?.first ?: return null
        return shortsList.firstOrNull { it.srn.orEmpty() == srn }
    }
    private var canUseCloseButton = false

    /**
     * Stores the mute state, then reports it to the handler with the current item and playlist
     * index; the muted variant below differs only in the flag and command name.
     */
    internal val videoUnmutedCallback: (Unit) -> Unit = {
        isMuted = false
        handler?.onEvent(context, null, IxmeRioShortformPlayerEventCommand.VIDEO_UNMUTED.name, IxmeRioShortformMessageShortsInNative(currentShortsData(), playerView.getCurrentMediaItemIndex()).toMap() )
    }

    internal val videoMutedCallback: (Unit) -> Unit = {
        isMuted = true
        handler?.onEvent(context, null, IxmeRioShortformPlayerEventCommand.VIDEO_MUTED.name, IxmeRioShortformMessageShortsInNative(currentShortsData(), playerView.getCurrentMediaItemIndex()).toMap() )
    }

    /**
     * Runs during construction while type is still null, so initVideoPlayer inside init() changes
     * nothing yet. Properties declared below this block, such as playerListener and observer, are
     * not initialized at this point, so init() must not use them.
     */
    init {
        init()
    }

    /**
     * Called from start() and on ON_START; ON_STOP calls clearPlayerListener.
     */
    private fun addPlayerListener(){
        playerView.addListener(playerListener)
    }

    private val playerListener = object : IxmeRioExoPlayer.Listener() {

        override fun onPlaybackStateChanged(state: IxmeRioExoPlayer.State) {
            // At the end of the playlist, playback jumps back to item 0 at position 0 and plays
            // again, so the preview loops over all items.
            if(state == IxmeRioExoPlayer.State.STATE_ENDED){
                (context as? LifecycleOwner)?.lifecycleScope?.launch {
                    playerView.seekTo(0, 0L)
                    playerView.playVideo()
                }
            }
        }

        override fun onRenderedFirstFrame() {
            // The dim appears only once video is on screen, and only while the close button is
            // enabled.
            backgroundTopDim.visibility = if (canUseCloseButton) VISIBLE else GONE
        }

        // Fires on each playlist item change and reports the preview as shown, either to the
        // native handler or through the bridge depending on isNativeEventTrace.
        override fun onMediaItemTransition(uri: Uri?) {
            val shortsData = currentShortsData()
            if(isNativeEventTrace){
                (context as? LifecycleOwner)?.lifecycleScope?.launch {
                    handler?.onEvent(context, null, IxmeRioShortformCustomerSendingMessage.ON_SHORTFORM_PREVIEW_SHOWN.name, IxmeRioShortformMessageShortsInNative(shortsData, playerView.getCurrentMediaItemIndex()).toMap())
                }
            }
            else{
                IxmeRioShortformBridgeInterface.sendMessage(IxmeRioShortformCustomerSendingMessage.ON_SHORTFORM_PREVIEW_SHOWN, IxmeRioShortformMessageOnShortformPreviewShown(shortsData))
            }
        }

        override fun onPlayerError(error: IxmeRioExoPlayer.PlayerException) {
            // Each error prepares the full stored playlist again and calls play, rather than
            // retrying only the failed item.
            debugIxmeRioLog("retry : previewStreamUrl=${this@IxmeRioShortformPreview.previewStreamUrls}")
            playerView.prepareVideos(ArrayList(previewStreamUrls.map { it.second }))
            playerView.playVideo()
        }

    }

    private fun clearPlayerListener(){
        playerView.clearListener()
    }

    /**
     * YouTube previews hold a single video, so their index is reported as 0.
     */
    internal val currentMediaItemIndex: Int
        get() = if(type == IxmeRioShortformCardType.NORMAL) playerView.getCurrentMediaItemIndex() else 0

    internal val currentPosition: Long
        get() = when(type){
            IxmeRioShortformCardType.NORMAL -> {
                playerView.getCurrentPosition()
            }
            IxmeRioShortformCardType.YOUTUBE -> {
                youtubeView.currentTimeMillis
            }
            else -> 0
        }

    private val duration: Long
        get() = when(type){
            IxmeRioShortformCardType.NORMAL -> {
                playerView.getDuration()
            }
            IxmeRioShortformCardType.YOUTUBE -> {
                youtubeView.durationMillis
            }
            else -> 0
        }

    private val isPlaying: Boolean
        get() = when(type){
            IxmeRioShortformCardType.NORMAL -> {
                playerView.isPlaying()
            }
            IxmeRioShortformCardType.YOUTUBE -> {
                youtubeView.isPlaying
            }
            else -> false
        }

    /**
     * Attached by setLifecycleObserver. On stop it clears listeners and pauses, and on start it
     * re-adds the listener and resumes. On destroy it releases the player, which also notifies the
     * close listener.
     */
    private val observer = LifecycleEventObserver { _, event ->
        when(event){
            Lifecycle.Event.ON_START -> {
                addPlayerListener()
                playVideo()
            }
            Lifecycle.Event.ON_STOP -> {
                clearPlayerListener()
                pauseVideo()
            }
            Lifecycle.Event.ON_DESTROY -> {
                releaseVideo()
            }
            else -> {}
        }
    }

    val transitionView: View
        get() = transitionImageView

    /**
     * Builds a single JSON payload query parameter from the SDK's identifiers, attribution values
     * and app version. Custom entries are put last, so they overwrite any key with the same name.
     * The referrer is cut to its first 1024 characters and appended as its own parameter.
     */
    private fun appendShortformQueryParameter(builder: Uri.Builder, context : Context, custom: Map<String, Any?>) : Uri.Builder {
        val payload = JSONObject().put("ak", IxmeRioCommon.accessKey())
            .put("userJWT", IxmeRioCommon.authToken())
            .put("guestUid", IxmeRioCommon.guestUid())
            .put("adIdentifier", IxmeRioCommon.adId())
            .put("gaId", IxmeRioCommon.adId())
            .put("anonId", IxmeRioCommon.anonId())
            .put("ceId", IxmeRioCommon.ceId())
            .put("eSlSid", IxmeRioCommon.makeIxmerioSeesionId())
            .put("utm_source", IxmeRioCommon.utmSource())
            .put("utm_medium", IxmeRioCommon.utmMedium())
            .put("utm_campaign", IxmeRioCommon.utmCampaign())
            .put("utm_content", IxmeRioCommon.utmContent())
            .put("appVersion", context.getPackageInfo()?.versionName)
            .put("sdkVersion", "1.6.2")

        for ((k, v) in custom) {
            payload.put(k, v)
        }
        return builder.appendQueryParameter("payload", payload.toString()).appendQueryParameter("referrer",referrer?.take(1024))
    }

    /**
     * Only the YouTube view is destroyed here; the ExoPlayer is released through releaseVideo.
     */
    internal fun destroy() {
        youtubeView.destroy()
    }

    internal fun pauseVideo(){
        when(type){
            IxmeRioShortformCardType.NORMAL -> {
                playerView.pauseVideo()
            }
            IxmeRioShortformCardType.YOUTUBE -> {
                youtubeView.pauseVideo()
            }
            else -> {}
        }
    }

    internal fun playVideo(){
        when(type){
            IxmeRioShortformCardType.NORMAL -> {
                playerView.playVideo()
            }
            IxmeRioShortformCardType.YOUTUBE -> {
                youtubeView.playVideo()
            }
            else -> {}
        }
    }

    /**
     * For NORMAL, calling the close listener and hiding the player wait for the release callback.
     * For YOUTUBE the view is rewound, released, reported and hidden immediately.
     */
    internal fun releaseVideo(){
        when(type){
            IxmeRioShortformCardType.NORMAL -> {
                playerView.releasePlayer{
                    _onCloseListener?.onClosed(this)
                    playerView.visibility = GONE
                }
            }
            IxmeRioShortformCardType.YOUTUBE -> {
                youtubeView.seekTo(0)
                youtubeView.release()
                _onCloseListener?.onClosed(this)
                youtubeView.visibility = GONE
            }
            else -> {}
        }
    }

    /**
     * Seeks within the current playlist item only, keeping its index.
     */
    private fun seekTo(position: Long){
        when(type){
            IxmeRioShortformCardType.NORMAL -> {
                playerView.seekTo(playerView.getCurrentMediaItemIndex(),position)
            }
            IxmeRioShortformCardType.YOUTUBE -> {
                youtubeView.seekTo(position)
            }
            else -> {}
        }
    }

    private fun setVideoMute(){
        when(type){
            IxmeRioShortformCardType.NORMAL -> {
                playerView.setVolume(0f)
            }
            IxmeRioShortformCardType.YOUTUBE -> {
                youtubeView.setVideoMute()
            }
            else -> {}
        }
    }

    private fun setVideoUnmute(){
        when(type){
            IxmeRioShortformCardType.NORMAL -> {
                playerView.setVolume(1f)
            }
            IxmeRioShortformCardType.YOUTUBE -> {
                youtubeView.setVideoUnmute()
            }
            else -> {}
        }
    }

    /**
     * Both players start muted and the stored isMuted is applied afterwards, so an unmuted preview
     * is muted for the moment of setup.
     */
    private fun initVideoPlayer(){
        when(type){
            IxmeRioShortformCardType.NORMAL -> {
                playerView.initializePlayer(true)
                playerView.setVolume(0f)
            }
            IxmeRioShortformCardType.YOUTUBE -> {
                youtubeView.initData()
                youtubeView.setVideoMute()
            }
            else -> {}
        }

        when(isMuted){
            true -> setVideoMute()
            false -> setVideoUnmute()
        }
    }

    /**
     * Also wires the close button: it reports the close to the handler or bridge, then releases
     * the video, which in turn calls the close listener.
     */
    private fun init() {
        transitionImageView.transitionName = context.getString(R.string.ixmerio_transition_preview)
        initVideoPlayer()
        closeButton.setOnClickListener {
            val shortsData = currentShortsData()
            if(isNativeEventTrace){
                (context as? LifecycleOwner)?.lifecycleScope?.launch {
                    handler?.onEvent(context, null, IxmeRioShortformCustomerSendingMessage.ON_CLICK_SHORTFORM_PREVIEW_CLOSE.name, IxmeRioShortformMessageShortsInNative(shortsData, playerView.getCurrentMediaItemIndex()).toMap())
                }
            }else {
                IxmeRioShortformBridgeInterface.sendMessage(IxmeRioShortformCustomerSendingMessage.ON_CLICK_SHORTFORM_PREVIEW_CLOSE , IxmeRioShortformMessageOnClickShortformPreviewClose(shortsData))
            }
            releaseVideo()
        }
        (context as? LifecycleOwner)?.lifecycleScope?.launch {
            // The check runs on every global layout until the view is taller than a third of its
            // parent, for example above 600 px in an 1800 px parent. The inner container's ratio
            // then becomes H,10:18, so its height derives from its width: 300 px wide gives 540 px
            // tall. After that the listener removes itself.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    val parentView = view.parent as? View
                    if (parentView != null) {
                        if (height > parentView.height / 3) {
                            val newRatio = "H,10:18"
                            val layoutParams = previewParent.layoutParams as? ConstraintLayout.LayoutParams
                            layoutParams?.let {
                                it.dimensionRatio = newRatio
                                previewParent.layoutParams = it
                            }
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                }
            })
        }
    }

    /**
     * For NORMAL, the current frame is copied from the player's TextureView on a worker thread
     * while the caller blocks until it is ready. The frame is also shown in the poster so the
     * preview keeps it; a surface that is not a TextureView, or any failure, yields null. For
     * YOUTUBE the poster image view is drawn instead, which throws and returns null if it has not
     * been laid out.
     */
    fun getCurrentBitmap(): Bitmap? {
        when (type) {
            IxmeRioShortformCardType.NORMAL -> {
                return try {
                    val bitmap =
                        Executors.newCachedThreadPool().submit(Callable { // only a TextureView can be captured as a bitmap
                            (playerView.getVideoSurfaceView() as? TextureView)?.bitmap?.also {
                                try {
                                    it.setConfig(Bitmap.Config.ARGB_8888)
                                    it.prepareToDraw()
                                } catch (e: Exception) {
                                }
                            }
                        }).get()
                    posterImageView.setImageBitmap(bitmap)
                    bitmap
                } catch (e: Exception) {
                    null
                }
            }
            IxmeRioShortformCardType.YOUTUBE -> {
                return try {
                    posterImageView.drawToBitmap()
                } catch (e: Exception) {
                    null
                }
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Returns the inner container's ratio string, which init() may have switched to H,10:18.
     */
    fun getDimensionRatio():String?{
        return (previewParent.layoutParams as? LayoutParams)?.dimensionRatio
    }

    fun interface OnCloseListener {
        fun onClosed(view: IxmeRioShortformPreview)
    }

    /**
     * The listener is always wrapped, so even null installs a handler; the view stays clickable
     * and the click simply does nothing.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener { listener?.onClick(it) }
    }

    /**
     * Unregisters the volume observer but leaves isEnabledVolumeKey true; setting it to true again
     * registers a new observer, since volumeObserver is now null.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        volumeObserver?.let {
            context.contentResolver.unregisterContentObserver(it)
            volumeObserver = null
        }
    }

    /**
     * Removing before adding keeps repeated calls from registering the observer twice on the same
     * owner.
     */
    fun setLifecycleObserver(owner: LifecycleOwner){
        owner.lifecycle.removeObserver(observer)
        owner.lifecycle.addObserver(observer)
    }

    /**
     * An empty list only logs and returns, keeping the previous pairs and player state. A poster
     * URL is loaded into both the poster and the transition image.
     */
    fun start(videoUrls: List<Pair<String,String>>, posterUrl: String?, videoId: String? ){
        if(videoUrls.isEmpty()){
            context.emptyIxmeRioLog("videoUrl")
            return
        }
        previewStreamUrls.clear()
        previewStreamUrls.addAll(videoUrls)
        posterUrl?.let {
            Glide.with(this)
                .load(it)
                .optionalCenterCrop()
                .into(posterImageView)
            Glide.with(this)
                .load(it)
                .optionalCenterCrop()
                .into(transitionImageView)
        }
        when(type){
            // NORMAL sets up the player and its listener, then plays every URL as one playlist.
            IxmeRioShortformCardType.NORMAL -> {
                initVideoPlayer()
                addPlayerListener()
                playerView.prepareVideos(ArrayList(videoUrls.map { it.second }))
                playerView.playVideo()
            }
            // YOUTUBE uses only the first pair. Playback and the dim wait for the web view's
            // initialize callback, and any error releases the view.
            IxmeRioShortformCardType.YOUTUBE -> {
                val srn = videoUrls.firstOrNull()?.first
                val url = videoUrls.firstOrNull()?.second
                youtubeView.setData(srn, url, videoId )
                showYoutubeComponent(youtubeView)
                youtubeView.setPoster(Glide.with(this), posterUrl)
                youtubeView.setOnInitializeListener {
                    initVideoPlayer()
                    youtubeView.playVideo()
                    backgroundTopDim.visibility = if (canUseCloseButton) VISIBLE else GONE
                }
                youtubeView.setOnErrorListener {
                    releaseVideo()
                }
            }
            else -> {
            }
        }
    }

    /**
     * If the shorts config has no YouTube page URL, or building or loading it throws, the web view
     * is cleared and nothing plays.
     */
    private fun showYoutubeComponent(webView: IxmeRioShortformYoutubeView?) {
        webView ?: return
        val url = IxmeRioNetwork.shortsConfig?.sdk?.youtubeUrl ?: let {
            webView.clearView()
            return
        }
        kotlin.runCatching {
            Uri.parse(url).buildUpon().run {
                this@IxmeRioShortformPreview.appendShortformQueryParameter(this, webView.context, mapOf("youtubeId" to youtubeView.youtubeId)).toString()
            }.let { url ->
                webView.loadUrl(url)
            }
        }.onFailure {
            webView.clearView()
        }
    }

    /**
     * The flag is stored at once for the first-frame and YouTube callbacks. The visuals wait for
     * the next layout pass that finds a parent, after which the listener removes itself. A preview
     * taller than a third of its parent gets a gradient that fades to transparent; a shorter one
     * gets the same color at both ends, a uniform tint.
     */
    fun useCloseButton(canUse: Boolean){
        canUseCloseButton = canUse
        (context as? LifecycleOwner)?.lifecycleScope?.launch {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    val parentView = view.parent as? View
                    if (parentView != null) {
                        if(canUse){
                            if (height > parentView.height / 3) {
                                backgroundTopDim.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,  intArrayOf(Color.parseColor("#66000000"), Color.parseColor("#00000000")))
                            } else {
                                backgroundTopDim.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.parseColor("#66000000"), Color.parseColor("#66000000")))
                            }
                        }
                        backgroundTopDim.visibility = if (canUse) VISIBLE else GONE
                        closeButton.visibility = if (canUse) VISIBLE else GONE
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    /**
     * Applies the same corner radius to the player, the YouTube view, both images and the dim.
     */
    fun setRadius(radius: Float){
        playerView.setCornerRounded(radius)
        youtubeView.setCornerRounded(radius)
        posterImageView.setCornerRounded(radius)
        transitionImageView.setCornerRounded(radius)
        backgroundTopDim.setCornerRounded(radius)
    }

}
