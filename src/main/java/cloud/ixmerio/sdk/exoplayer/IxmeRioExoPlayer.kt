/*
 * Wraps a Media3 ExoPlayer in a ConstraintLayout that inflates a PlayerView, and exposes play,
 * pause, seek, volume, audio-focus and listener calls, most of which do nothing while no player
 * exists. initializePlayer must run first: it builds the player with an OkHttp-backed data source,
 * a custom load error policy and adaptive track selection, and releasePlayer tears it down so
 * initializePlayer can run again. Two recovery paths share one restart sequence (pause, stop, wait
 * 400 ms, prepare, seek to next, play): an OkHttp event listener that notices a stall while only
 * HLS playlists are arriving, and the load error policy on timeouts or live-window errors. Player
 * callbacks reach the app through one wrapped Listener, translated into this class's own enums.
 */
package cloud.ixmerio.sdk.exoplayer

import cloud.ixmerio.sdk.R

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Clock
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import androidx.media3.exoplayer.source.BehindLiveWindowException
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.extractor.metadata.id3.BinaryFrame
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import cloud.ixmerio.sdk.common.extension.debounce
import cloud.ixmerio.sdk.network.utils.addStethoInterceptor
import java.net.SocketTimeoutException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONObject

class IxmeRioExoPlayer @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttr) {



    /**
     * Inflating attaches the layout to this view, so the first access must happen on the main
     * thread; the init block below forces that at construction.
     */
    private val view : View by lazy {
        inflate(context, R.layout.ixmerio_player, this)
    }

    /**
     * The non-null assertion makes a layout without this id fail on first access instead of
     * leaving a silent null.
     */
    private val playerView : PlayerView by lazy {
        view.findViewById<PlayerView>(R.id.ixmeRioExoPlayerView)!!
    }
    /**
     * Touching playerView here triggers both lazy delegates, so the layout is inflated as soon as
     * the view is constructed.
     */
    init {
        playerView.setShutterBackgroundColor(Color.TRANSPARENT)
    }

    companion object {
        /**
         * Bounds responseUrlCache and also acts as the threshold that lets the stall check run.
         */
        private const val CONST_MAX_RESPONSE_URL_CACHE_SIZE = 7
    }
    /**
     * Insertion-ordered map keyed by response time in milliseconds; removeEldestEntry drops the
     * oldest entry once an eighth is added, so it never holds more than 7 URLs. Two responses in
     * the same millisecond share a key, and the later URL replaces the earlier one.
     */
    private val responseUrlCache = object : LinkedHashMap<Long, String>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, String>?): Boolean {
            return this.size > CONST_MAX_RESPONSE_URL_CACHE_SIZE
        }
    }

    /**
     * Called from the focus listener built in gainAudio; any loss variant maps to onLoss and any
     * gain variant maps to onGain.
     */
    interface OnAudioFocusChangeListener {
        fun onGain(): Unit
        fun onLoss(): Unit
    }

    /**
     * Each value maps one-to-one to an AspectRatioFrameLayout constant in setResizeMode.
     */
    enum class ResizeMode {
        /**
         * Either the width or height is decreased to obtain the desired aspect ratio.
         */
        RESIZE_MODE_FIT,

        /**
         * The width is fixed and the height is increased or decreased to obtain the desired aspect ratio.
         */
        RESIZE_MODE_FIXED_WIDTH,

        /**
         * The height is fixed and the width is increased or decreased to obtain the desired aspect ratio.
         */
        RESIZE_MODE_FIXED_HEIGHT,

        /**
         * The specified aspect ratio is ignored.
         */
        RESIZE_MODE_FILL,

        /**
         * Either the width or height is increased to obtain the desired aspect ratio.
         */
        RESIZE_MODE_ZOOM
    }

    /**
     * Mirrors Player's play-when-ready reasons so callers need no Media3 types; any reason not
     * listed becomes SOMETHING.
     */
    enum class PlayWhenReadyChangeReason {
        /** Playback has changed due to a user request. */
        PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST,

        /** Playback has been paused because of a loss of audio focus. */
        PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS,

        /** Playback has been paused to avoid becoming noisy. */
        PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY,

        /** Playback has changed due to a remote user action. */
        PLAY_WHEN_READY_CHANGE_REASON_REMOTE,

        /** Playback has been paused because the playback of a playlist reached its end. */
        PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM,

        /** @suppress */
        SOMETHING
    }
    /**
     * App-facing callbacks with empty defaults, so subclasses override only what they need;
     * addListener bridges each one from a Player.Listener.
     */
    abstract class Listener {
        open fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: PlayWhenReadyChangeReason) {}

        open fun onIsPlayingChanged(isPlaying: Boolean) {}

        open fun onSurfaceSizeChanged(width: Int, height: Int) {}

        open fun onRenderedFirstFrame() {}

        open fun onPlaybackStateChanged(state: State) {}

        open fun onMediaItemTransition(uri: Uri?) {}

        open fun onPlayerError(error: PlayerException) {}

        open fun onMetadata(json: JSONObject?) {}

        open fun onVideoSizeChanged(width: Int, height: Int) {}

    }

    /**
     * Wraps the cause of a PlaybackException rather than the exception itself, so the wrapped
     * throwable may be null.
     */
    class PlayerException(throwable: Throwable?) : Exception(throwable)

    /**
     * Mirrors Player's STATE_* constants; SOMETHING catches any other value.
     */
    enum class State {
        /** The player is idle, that is, it holds only limited resources. */
        STATE_IDLE,

        /** The player is not able to immediately play from its current position. */
        STATE_BUFFERING,

        /** The player is able to immediately play from its current position. */
        STATE_READY,

        /** The player has finished playing the media. */
        STATE_ENDED,

        /** @suppress */
        SOMETHING
    }

    /**
     * Receives the HTTP status of every response seen by the OkHttp client, delivered on the main
     * thread.
     */
    fun interface IxmeRioExoEventListener {
        fun onResponseCode(code : Int): Unit
    }

    /**
     * Only the wrapper installed by addListener updates this, so getState stays STATE_IDLE until a
     * listener has been added.
     */
    private var _playerState: State = State.STATE_IDLE

    /**
     * Set through setOnAudioFocusChangeListener and read by the focus callback built in gainAudio.
     */
    private var audioFocusChangeChangeListener: OnAudioFocusChangeListener? = null

    private val eventHandler = Handler(Looper.getMainLooper())

    private var ixmeRioExoEventListener: IxmeRioExoEventListener? = null

    /**
     * The single wrapper currently attached, kept so addListener and clearListener can detach it.
     */
    private var currentListener: Player.Listener? = null

    private var player: ExoPlayer? = null

    private var requestAudioFocus: AudioFocusRequestCompat? = null

    /**
     * Copied from initializePlayer and read each time the dataSourceFactory getter runs.
     */
    private var isCached: Boolean = false

    /**
     * Built once, so every data source made by this view shares one OkHttp client and its event
     * listener.
     */
    @OptIn(UnstableApi::class)
    private val httpDataSourceFactory: HttpDataSource.Factory = run {

        val clientBuilder = OkHttpClient.Builder()
            .eventListener(object : EventListener() {
                // OkHttp calls this on its own threads, so each callback below is posted to the
                // main thread before it touches listeners or the player.
                override fun responseHeadersEnd(call: Call, response: Response) {
                    super.responseHeadersEnd(call, response)
                    view.post {
                        ixmeRioExoEventListener?.onResponseCode(response.code)
                    }
                    // Only successful responses feed the stall detector; every response, failed or
                    // not, was already reported above.
                    if(response.isSuccessful){
                        view.post {
                            // Counts a response only while the player is loading but not playing,
                            // which is how a stall is recognised here.
                            if (player?.isPlaying == false && player?.isLoading == true) {
                                responseUrlCache[System.currentTimeMillis()] = response.request.url.toString()
                                // Example: seven successful responses arrive during a stall and
                                // every URL ends in .m3u8, so inferContentType returns TYPE_HLS
                                // for each, the filter yields an empty list and the check is true;
                                // one segment URL among them makes it false.
                                if (responseUrlCache.size >= CONST_MAX_RESPONSE_URL_CACHE_SIZE) {
                                    // Restart playback when the recent responses are all HLS playlists while loading stalls
                                    val maxFailureCount = responseUrlCache.values.filter { it ->
                                        Util.inferContentType(Uri.parse(it)) != C.TYPE_HLS
                                    }.isEmpty()
                                    // Clearing first means another seven stalled responses are
                                    // needed before the next restart.
                                    if (maxFailureCount) {
                                        responseUrlCache.clear()
                                        (context as? LifecycleOwner)?.apply {
                                            // Runs only when the context is a LifecycleOwner;
                                            // otherwise no restart happens, and the coroutine is
                                            // cancelled with that lifecycle.
                                            lifecycleScope.launch {
                                                pauseVideo()
                                                stopVideo()
                                                // Waits between stop and prepare so the stopped
                                                // player settles before loading again; seekToNext
                                                // then moves to the next item or live position if
                                                // one exists.
                                                delay(400L)
                                                prepareVideo()
                                                seekToNext()
                                                playVideo()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })



        // The extension comes from the project's network utilities and is applied before the
        // client is built.
        OkHttpDataSource.Factory(clientBuilder.addStethoInterceptor().build())
    }

    /**
     * A getter, so each access builds a new factory and reads isCached at that moment; sources
     * made before initializePlayer changes the flag keep the old choice.
     */
    private val dataSourceFactory: DataSource.Factory
        get() = if (isCached) {
            val upstreamFactory = DefaultDataSource.Factory(context, httpDataSourceFactory)
            // Wraps the default factory with CacheDataSourceFactory, passing 1 GiB (1024 × 1024 ×
            // 1024 bytes) and 100 MiB as its two size arguments.
            CacheDataSourceFactory(context, upstreamFactory, 1024L * 1024 * 1024, 100L * 1024 * 1024)
        } else {
            DefaultDataSource.Factory(context, httpDataSourceFactory)
        }

    /**
     * Returns a new policy object on each call, so each media source factory gets its own
     * retryTask and its own debounce state.
     */
    private fun defaultLoadErrorHandlingPolicy(): DefaultLoadErrorHandlingPolicy = object : DefaultLoadErrorHandlingPolicy() {
        // Null when the context is not a LifecycleOwner, so matching errors then only fall through
        // to the default policy. Otherwise the restart sequence is handed to the project's
        // debounce helper with 1000 ms and the owner's lifecycleScope.
        private val retryTask: ((Unit) -> Unit)? = (context as? LifecycleOwner)?.let { lifecycleOwner ->
            debounce(1000L, lifecycleOwner.lifecycleScope) { _: Unit ->
                lifecycleOwner.lifecycleScope.launch {
                    pauseVideo()
                    stopVideo()
                    delay(400L)
                    prepareVideo()
                    seekToNext()
                    playVideo()
                }
            }
        }
        // Walks the cause chain recursively, so a matching exception wrapped at any depth is
        // found; it returns false once a throwable has no cause.
        private fun Throwable.hasSocketTimeoutException(): Boolean {
            if (this is SocketTimeoutException || this is BehindLiveWindowException || this is HlsPlaylistTracker.PlaylistStuckException) {
                return true
            }
            return cause?.hasSocketTimeoutException() ?: false
        }

        // ExoPlayer asks for a fallback on each load error; matching errors also fire the restart,
        // and the decision itself is left to the default policy.
        override fun getFallbackSelectionFor(fallbackOptions: LoadErrorHandlingPolicy.FallbackOptions, loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): LoadErrorHandlingPolicy.FallbackSelection? {
            if (loadErrorInfo.exception.hasSocketTimeoutException()) {
                retryTask?.invoke(Unit)
            }
            return super.getFallbackSelectionFor(fallbackOptions, loadErrorInfo)
        }
        // Loads are retried without limit, so a loadable never fails for having run out of
        // retries.
        override fun getMinimumLoadableRetryCount(dataType: Int): Int {
            return Int.MAX_VALUE // Infinite retries
        }

        // Example: errorCount 9 waits 2000 ms before the next retry, and errorCount 10 or more
        // waits 5000 ms.
        override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
            return when {
                loadErrorInfo.errorCount < 10 -> 2000L // 2 seconds until 10 failures
                else -> 5000L
            }
        }
    }

    @OptIn(UnstableApi::class)
    fun initializePlayer() {
        initializePlayer(false,false)
    }
    @OptIn(UnstableApi::class)
    fun initializePlayer(isCached : Boolean = false) {
        initializePlayer(isCached,false)
    }

    /**
     * Returns early if a player already exists, so every argument, isCached included, is ignored
     * until releasePlayer has cleared the current one.
     */
    @OptIn(UnstableApi::class)
    fun initializePlayer(isCached : Boolean = false,
                         handleAudioFocus : Boolean = false,
                         minDurationForQualityIncreaseMs: Int = 2_000,maxDurationForQualityDecreaseMs: Int = 25_000, minDurationToRetainAfterDiscardMs: Int = 12_000
                         ,bandwidthFraction: Float = 0.55f,bufferedFraction: Float = 0.375f
                         , minBufferMs: Int = 2_000
                         , maxBufferMs: Int = 6_000
                         , bufferForPlaybackMs: Int = 2_000
                         , bufferForPlaybackAfterRebufferMs: Int = 1_000) {
        if (this.player != null) {
            return
        }
        // Set before the media source factory is built below, because that factory reads the
        // dataSourceFactory getter.
        this.isCached = isCached
        val audioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()


        // Passes the arguments straight to AdaptiveTrackSelection: the first three durations
        // govern when quality may rise, fall or keep buffered data, and the two fractions scale
        // the bandwidth and buffered-duration estimates.
        val adaptiveTrackSelectionFactory =  AdaptiveTrackSelection.Factory(
            minDurationForQualityIncreaseMs,
            maxDurationForQualityDecreaseMs,
            minDurationToRetainAfterDiscardMs,
            bandwidthFraction,
            bufferedFraction,
            Clock.DEFAULT
        )

        val trackSelector = DefaultTrackSelector(context,adaptiveTrackSelectionFactory)

        // With handleAudioFocus true, ExoPlayer manages audio focus itself; gainAudio is a
        // separate, manual path.
        player = ExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .setAudioAttributes(audioAttributes, handleAudioFocus)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory).apply{
                // Covers items added through setMediaItem or addMediaItem; HLS URLs passed to
                // prepareVideo get their own policy instance.
                setLoadErrorHandlingPolicy(defaultLoadErrorHandlingPolicy())
            })
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setAllocator(DefaultAllocator(/* trimOnReset= */ true, /* individualAllocationSize= */ 16 * 4096))
                    .setBufferDurationsMs(
                        minBufferMs,
                        maxBufferMs,
                        bufferForPlaybackMs,
                        bufferForPlaybackAfterRebufferMs
                    )
                    .build()
            )
            .build()

        // Binding the player here lets the PlayerView render it; the buffer sizes above use an
        // individual allocation of 16 × 4096 = 65536 bytes.
        playerView.player = player
        // Starts the stall detector empty for the new player.
        responseUrlCache.clear()
    }

    /**
     * Keeps at most one wrapper: the previous one is detached before the new one is attached.
     * Called before initializePlayer, the wrapper is stored but never attached to a player.
     */
    @OptIn(UnstableApi::class)
    fun addListener(listener: Listener){
        currentListener?.apply {
            player?.removeListener(this)
        }
        val internalListener = object : Player.Listener {
            @SuppressLint("SwitchIntDef")
            override fun onPlaybackStateChanged(playbackState: Int) {

                // Stores the mapped state before notifying, so getState already agrees with the
                // callback value.
                _playerState = when(playbackState) {
                    Player.STATE_IDLE -> {
                        State.STATE_IDLE
                    }
                    Player.STATE_BUFFERING -> {State.STATE_BUFFERING}
                    Player.STATE_READY -> {State.STATE_READY}
                    Player.STATE_ENDED -> {State.STATE_ENDED}
                    else -> {State.SOMETHING}
                }
                listener.onPlaybackStateChanged(_playerState)
            }
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                listener.onIsPlayingChanged(isPlaying)
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                super.onMediaItemTransition(mediaItem, reason)
                // Passes only the URI from the item's local configuration, which is null when the
                // item has none.
                listener.onMediaItemTransition(mediaItem?.localConfiguration?.uri)
            }

            override fun onPlayerError(error: PlaybackException) {
                // Wraps the cause, not the PlaybackException, so the error code and message of the
                // playback exception itself are not passed on.
                listener.onPlayerError(PlayerException(error.cause))
            }

            // Collects only ID3 binary frames into a JSON object keyed by frame id, with Base64
            // payloads; other entry types are skipped.
            override fun onMetadata(metadata: Metadata) {
                var jsonObject : JSONObject? = null
                for (i in 0 until metadata.length()) {
                    val entry = metadata[i]

                    if (entry is BinaryFrame) {
                        if(jsonObject == null){
                            jsonObject = JSONObject()
                        }
                        // NO_WRAP keeps each value on one line; if two frames share an id, the
                        // later one replaces the earlier value.
                        jsonObject.put(entry.id, Base64.encodeToString(entry.data,Base64.NO_WRAP))
                    }
                }
                // Passes null when the metadata held no binary frames, rather than an empty
                // object.
                listener.onMetadata(jsonObject)

            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                val playWhenReadyReason = when (reason)  {
                    Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST -> PlayWhenReadyChangeReason.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST
                    Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS -> PlayWhenReadyChangeReason.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS
                    Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY -> PlayWhenReadyChangeReason.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY
                    Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE -> PlayWhenReadyChangeReason.PLAY_WHEN_READY_CHANGE_REASON_REMOTE
                    Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM -> PlayWhenReadyChangeReason.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM
                    else -> PlayWhenReadyChangeReason.SOMETHING
                }
                listener.onPlayWhenReadyChanged(playWhenReady, playWhenReadyReason)
            }



            override fun onRenderedFirstFrame() {
                listener.onRenderedFirstFrame()
            }

            override fun onSurfaceSizeChanged(width: Int, height: Int) {
                listener.onSurfaceSizeChanged(width, height)
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                listener.onVideoSizeChanged(videoSize.width, videoSize.height)
            }
        }
        // Does nothing when no player exists, yet the wrapper is still recorded below.
        player?.addListener(internalListener)
        currentListener = internalListener
    }


    /**
     * Detaches the wrapper, but the reference stays set, so a later addListener removes it again,
     * which has no effect.
     */
    fun clearListener(){
        currentListener?.apply {
            player?.removeListener(this)
        }
    }

    /**
     * Abandons any earlier request first, so at most one request from this view is held at a time.
     */
    fun gainAudio() {
        try {
            requestAudioFocus?.apply {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                AudioManagerCompat.abandonAudioFocusRequest(audioManager, this)
            }
            val request =
                AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(
                        AudioAttributesCompat.Builder().setUsage(AudioAttributesCompat.USAGE_MEDIA)
                            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MOVIE).build()
                    )
                    .setOnAudioFocusChangeListener {
                        // Focus changes not listed here are ignored.
                        when (it) {
                            AudioManager.AUDIOFOCUS_LOSS -> {
                                audioFocusChangeChangeListener?.onLoss()
                            }

                            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                                audioFocusChangeChangeListener?.onLoss()
                            }

                            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                                audioFocusChangeChangeListener?.onLoss()
                            }

                            AudioManager.AUDIOFOCUS_GAIN -> {
                                audioFocusChangeChangeListener?.onGain()
                            }

                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                                audioFocusChangeChangeListener?.onGain()
                            }

                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> {
                                audioFocusChangeChangeListener?.onGain()
                            }
                        }
                    }
                    .build()
            // Stored before requesting, so releaseAudio can abandon this request whatever the
            // outcome; any failure is only logged.
            requestAudioFocus = request
            with(context.getSystemService(Context.AUDIO_SERVICE) as AudioManager) {
                AudioManagerCompat.requestAudioFocus(this, request)
            }
        } catch (e: Exception) {
            Log.e("IxmeRioExoPlayer", e.toString())
        }
    }

    /**
     * Returns -1 when no player exists; the same holds for the position and duration getters
     * below.
     */
    fun getCurrentMediaItemIndex(): Int = player?.let {
        it.currentMediaItemIndex
    } ?: -1

    fun getCurrentPosition(): Long  = player?.currentPosition ?: -1

    fun getDuration(): Long = player?.duration ?: -1


    fun getGlobalVisibleRect(): Rect {
        val rect = Rect()
        getGlobalVisibleRect(rect)
        return rect
    }

    /**
     * True only while the player holds a playback error; false when no player exists.
     */
    fun getHasError(): Boolean  = player?.playerError != null


    fun getIxmeRioExoEventListener(): IxmeRioExoEventListener? {
        return ixmeRioExoEventListener
    }

    fun getState(): State = _playerState

    fun getVideoSurfaceView(): View? = playerView.videoSurfaceView

    fun getVolume(): Float? = player?.volume

    fun isInitPlayer() : Boolean = player != null

    /**
     * Compares the player volume with 0 exactly; with no player the comparison is null == 0F, so
     * it returns false.
     */
    fun isMuted() : Boolean = player?.volume == 0F

    fun isPlaying(): Boolean = player?.isPlaying ?: false

    fun pauseVideo() {
        player?.pause()
    }

    fun playVideo() {
        player?.play()
    }

    fun prepareVideo() {
        player?.prepare()
    }

    /**
     * Replaces the current playlist with one URL and prepares it. The type is inferred from the
     * URI, so an HLS path gets an HlsMediaSource with its own error policy, and any other path
     * uses the builder's default media source factory.
     */
    fun prepareVideo(url : String){
        val type = Util.inferContentType(Uri.parse(url))
        val mediaItem = MediaItem.Builder().setUri(url).build()
        if(type == C.TYPE_HLS){
            player?.setMediaSource(
                HlsMediaSource.Factory(dataSourceFactory).apply {
                    setLoadErrorHandlingPolicy(defaultLoadErrorHandlingPolicy())
                    // Chunkless preparation lets HLS tracks be set up from the playlist alone,
                    // without first loading media chunks.
                    setAllowChunklessPreparation(true)
                }.createMediaSource(mediaItem)
            )
        }else{
            player?.setMediaItem(mediaItem)
        }
        player?.prepare()
    }

    /**
     * Rebuilds the playlist in list order, choosing HLS or default handling per URL as
     * prepareVideo does; an empty list leaves an empty, prepared playlist.
     */
    fun prepareVideos(urls : List<String>){
        player?.clearMediaItems()
        urls.map {
            val type = Util.inferContentType(Uri.parse(it))
            val mediaItem = MediaItem.Builder().setUri(it).build()
            if (type == C.TYPE_HLS) {
                player?.addMediaSource(
                    HlsMediaSource.Factory(dataSourceFactory).apply {
                        setLoadErrorHandlingPolicy(defaultLoadErrorHandlingPolicy())
                        setAllowChunklessPreparation(true)
                    }.createMediaSource(mediaItem)
                )
            } else {
                player?.addMediaItem(mediaItem)
            }

        }
        player?.prepare()
    }

    /**
     * Abandons the request made by gainAudio; any failure is logged, and the reference is cleared
     * regardless.
     */
    fun releaseAudio() {
        try {
            requestAudioFocus?.apply {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                AudioManagerCompat.abandonAudioFocusRequest(audioManager, this)
            }
        } catch (e: Exception) {
            Log.e("IxmeRioExoPlayer", e.toString())
        }
        requestAudioFocus = null
    }

    fun releasePlayer() {
        releasePlayer(null)
    }

    /**
     * Does nothing, and never runs completion, when no player exists.
     */
    fun releasePlayer(completion: (() -> Unit)?) {
        player?.apply {
            stop()
            release()
            // Runs after release but before player is cleared, so isInitPlayer still returns true
            // inside completion.
            completion?.invoke()
            responseUrlCache.clear()
            player = null
        }
    }

    fun seekTo(windowIndex: Int, positionMs: Long) {
        player?.seekTo(windowIndex,positionMs)
    }

    fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    /**
     * Also used by both restart sequences after prepare, to move to the next item or live
     * position.
     */
    fun seekToNext() {
        player?.seekToNext()
    }

    @OptIn(UnstableApi::class)
    fun setDeviceMuted(isMuted : Boolean){
        player?.setDeviceMuted(isMuted)
    }



    /**
     * Replaces any earlier listener; it takes effect on the next focus change after gainAudio.
     */
    fun setOnAudioFocusChangeListener(onAudioFocusChangeListener: OnAudioFocusChangeListener) {
        this.audioFocusChangeChangeListener = onAudioFocusChangeListener
    }

    fun setPlaybackSpeed(speed: Float) {
        player?.setPlaybackSpeed(speed)
    }

    /**
     * The when is exhaustive over ResizeMode, so each value yields the matching
     * AspectRatioFrameLayout mode applied to the view.
     */
    @OptIn(UnstableApi::class)
    fun setResizeMode(resize: ResizeMode) {
        when(resize){
            ResizeMode.RESIZE_MODE_FILL -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            ResizeMode.RESIZE_MODE_FIT -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            ResizeMode.RESIZE_MODE_FIXED_HEIGHT -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
            ResizeMode.RESIZE_MODE_FIXED_WIDTH -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            ResizeMode.RESIZE_MODE_ZOOM -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }.apply {
            playerView.resizeMode = this
        }
    }

    fun setIxmeRioExoEventListener(ixmeRioExoEventListener: IxmeRioExoEventListener?) {
        this.ixmeRioExoEventListener = ixmeRioExoEventListener
    }

    fun setShutterBackgroundColor(color: Int) {
        playerView.setShutterBackgroundColor(color)
    }

    fun setVolume(volume: Float){
        player?.volume = volume
    }

    /**
     * A null volume leaves the current volume unchanged.
     */
    fun setVolume(volume: Float?){
        volume?.let{
            setVolume(it)
        }
    }

    /**
     * Stops playback but keeps the player; prepareVideo must be called before it can play again.
     */
    fun stopVideo() {
        player?.stop()
    }
}
