/*
 * Shows shorts in a RecyclerView, where each item is a FrameLayout stacking a poster, a video
 * player, a title, a loading spinner and, in the detail feed, a web page on top. Binding loads the
 * poster, collects the cards' video URLs and subscribes the holder to the listener's playable
 * positions, and each emission runs playablePositionCheck on the owner's lifecycle scope. The
 * player listener drives the rest: on ready it applies the one-time start position and reports the
 * item, on end it loops the video, and on play or pause it toggles the fade-in and the duration
 * check and tells the web page. Detaching pauses an item, and recycling releases its player,
 * observer and page.
 */
package cloud.ixmerio.sdk.shorts

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.exoplayer.IxmeRioExoPlayer
import cloud.ixmerio.sdk.network.IxmeRioNetwork
import cloud.ixmerio.sdk.network.request.IxmeRioShortformTagSearchOperator
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The shorts of a list view (card, vertical, horizontal) or of the detail feed: each item is a
 * player of the short's video over its poster, with its title; in the detail feed the short's page
 * (the config's detailUrl) lies over it in an IxmeRioShortformWebView. Items play while their
 * position is among the listener's playable positions.
 */
class IxmeRioShortformAdapter(val listener: IxmeRioShortformAdapterListener) :
    ListAdapter<IxmeRioShortformData, IxmeRioShortformAdapter.BaseViewHolder>(object : DiffUtil.ItemCallback<IxmeRioShortformData>() {
        /**
         * Identity needs both srn and shortsId to match, so a change in any other field counts as
         * an update of the same item and not as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: IxmeRioShortformData, newItem: IxmeRioShortformData) = oldItem.srn == newItem.srn && oldItem.shortsId == newItem.shortsId
        /**
         * Content equality is whatever IxmeRioShortformData's equals decides; any difference it
         * finds makes the item bind again.
         */
        override fun areContentsTheSame(oldItem: IxmeRioShortformData, newItem: IxmeRioShortformData) = oldItem == newItem
    }) {
    /** Where the first short starts playing, once. */
    var startPositionMs = 0L
    // When set, this overrides listener.type for the view type. Only setCustomViewType can change
    // it, and that call redraws every item.
    var customViewType: IxmeRioShortform.ViewType? = null
        private set
    var ixmerioSessionId: String? = null
    var safeArea = IxmeRioShortformSafeArea()
    private var shortsCollectionId: String? = null
    private var brands: List<String>? = null
    private var skus: List<String>? = null
    private var hashTags: List<String>? = null
    private var tagSearchOperator: IxmeRioShortformTagSearchOperator? = null

    // notifyDataSetChanged is used because the view type of every position changes at once.
    fun setCustomViewType(type: IxmeRioShortform.ViewType) { customViewType = type; notifyDataSetChanged() }
    fun setShortsCollectionId(id: String?) { shortsCollectionId = id }
    fun setBrand(brands: List<String>?) { this.brands = brands }
    fun setSkus(skus: List<String>?) { this.skus = skus }
    fun setHashTags(hashTags: List<String>?) { this.hashTags = hashTags }
    fun setTagSearchOperator(operator: IxmeRioShortformTagSearchOperator?) { tagSearchOperator = operator }

    // Returns null for any out-of-range position, including RecyclerView.NO_POSITION (-1), which a
    // holder's adapterPosition gives once it is detached from the list. The callbacks below depend
    // on this to skip such holders.
    public override fun getItem(position: Int): IxmeRioShortformData? = currentList.getOrNull(position)

    // Every position gets the same view type. onCreateViewHolder ignores it and always builds a
    // BasePlayerViewHolder.
    override fun getItemViewType(position: Int): Int = (customViewType ?: listener.type).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BasePlayerViewHolder(FrameLayout(parent.context).apply {
            // The height is the parent's full height in the detail feed; otherwise it is 280 dp in
            // pixels, for example 840 px at density 3.0. This uses listener.type, not
            // customViewType.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                if (listener.type == IxmeRioShortform.ViewType.DETAIL_TYPE) ViewGroup.LayoutParams.MATCH_PARENT else (parent.resources.displayMetrics.density * 280).toInt())
        })

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position with no item leaves the holder exactly as it was.
        holder.bind(getItem(position) ?: return)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        // If adapterPosition is NO_POSITION, getItem returns null and the listener is not called.
        getItem(holder.adapterPosition)?.let { listener.onShortsAttachedListener(it) }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        getItem(holder.adapterPosition)?.let { listener.onShortsDetachedListener(it) }
        // The pause runs even when no item is found; pauseVideo does nothing for a player that was
        // never initialized.
        holder.pauseVideo()
    }

    // Recycling is the only point in this adapter where a holder gives up its player, its observer
    // and its web page.
    override fun onViewRecycled(holder: BaseViewHolder) = holder.release()

    /** An item: its short's player, poster, title and (detail feed) page. */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // This is set only by initWebViewComponent in the detail feed and cleared by release; it
        // stays null in every other view type.
        var webView: IxmeRioShortformWebView? = null
        abstract val videoUrl: String?
        /** Where the video plays now, in milliseconds. */
        abstract val currentPosition: Double
        abstract fun bind(item: IxmeRioShortformData)
        abstract fun initVideoPlayer()
        abstract fun playVideo()
        abstract fun pauseVideo()
        abstract fun release()
    }

    inner class BasePlayerViewHolder(itemView: FrameLayout) : BaseViewHolder(itemView) {
        /**
         * The player starts invisible so the poster shows until onIsPlayingChanged first reports
         * playback.
         */
        val playerView = IxmeRioExoPlayer(itemView.context).apply { visibility = View.INVISIBLE }
        val poster = ImageView(itemView.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val title = TextView(itemView.context)
        val progressBar: ProgressBar? = ProgressBar(itemView.context).apply { visibility = View.GONE }
        internal var youtubeView: IxmeRioShortformYoutubeView? = null
        var progressBarJob: Job? = null
        var playJob: Job? = null
        private var durationJob: Job? = null
        private var loopJob: Job? = null
        /**
         * Holds one URL per card that converts through toNormal() and has a videoUrl, in card
         * order. Each bind replaces it, and it is handed to the player on init and again after an
         * error.
         */
        var currentVideoUrls = ArrayList<String>()
        /**
         * Ensures initializePlayer and prepareVideos run once per holder; release resets the flag
         * so a later init can build the player again.
         */
        private var isInitPlayer = false
        private var item: IxmeRioShortformData? = null
        /**
         * Each emission launches playablePositionCheck with this adapter, the positions (an empty
         * list when null) and this holder. The player listener also calls this directly to
         * re-check after the player becomes ready or recovers from an error.
         */
        val playablePositionObserver = Observer<List<Int>?> { positions ->
            listener.owner.lifecycleScope.launch { playablePositionCheck(this@IxmeRioShortformAdapter, positions ?: emptyList(), this@BasePlayerViewHolder) }
        }

        init {
            val match = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // The order of addView sets the stacking: poster at the bottom, then player, title and
            // spinner, with the web page added later on top of all of them.
            itemView.addView(poster, match)
            itemView.addView(playerView, FrameLayout.LayoutParams(match))
            itemView.addView(title, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            itemView.addView(progressBar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }

        /**
         * Maps the player's current media item index into currentVideoUrls, giving null when the
         * index is out of range.
         */
        override val videoUrl: String? get() = currentVideoUrls.getOrNull(playerView.getCurrentMediaItemIndex())
        override val currentPosition: Double get() = playerView.getCurrentPosition().toDouble()

        override fun bind(item: IxmeRioShortformData) {
            this.item = item
            title.text = item.shortsDetail?.title
            // The title is hidden only when visibleTitleLiveData holds false; an unset (null)
            // value counts as visible.
            title.visibility = if (listener.visibleTitleLiveData.value != false) View.VISIBLE else View.GONE
            val cards = item.cards?.mapNotNull { it.toNormal() }
            currentVideoUrls = ArrayList(cards?.mapNotNull { it.videoUrl } ?: emptyList())
            // Only the first convertible card's poster is loaded, through the listener's
            // requestManager.
            cards?.firstOrNull()?.getPoster()?.let { listener.requestManager.load(it).into(poster) }
            if (listener.type == IxmeRioShortform.ViewType.DETAIL_TYPE) initWebViewComponent()
            // Removing before observing means a holder that is bound many times keeps a single
            // registration on the LiveData.
            listener.playablePositionLiveData.removeObserver(playablePositionObserver)
            listener.playablePositionLiveData.observe(listener.owner, playablePositionObserver)
        }

        /** The detail feed's page of the short (the config's detailUrl), over the player. */
        fun initWebViewComponent() {
            // Both bind and the STATE_READY callback call this, so only the first call after
            // creation or release adds a page.
            if (webView != null || listener.type != IxmeRioShortform.ViewType.DETAIL_TYPE) return
            // No page is created while the shorts config or its detailUrl is missing.
            val detailUrl = IxmeRioNetwork.shortsConfig?.sdk?.detailUrl ?: return
            val page = IxmeRioShortformWebView(itemView.context, this@IxmeRioShortformAdapter, this)
            (itemView as FrameLayout).addView(page, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            page.load(android.net.Uri.parse(detailUrl).buildUpon()
                .appendQueryParameter("ak", IxmeRioCommon.accessKey())
                .appendQueryParameter("srn", item?.srn)
                .appendQueryParameter("sessionId", ixmerioSessionId).build().toString())
            webView = page
        }

        override fun initVideoPlayer() {
            // With no URLs the player is never built, and playVideo and pauseVideo then do
            // nothing.
            if (isInitPlayer || currentVideoUrls.isEmpty()) return
            isInitPlayer = true
            playerView.initializePlayer()
            playerView.addListener(ExoPlayerListener(this, this@IxmeRioShortformAdapter, itemView))
            playerView.prepareVideos(currentVideoUrls)
            // The player is muted unless volumeMuteLiveData is explicitly false; a null value also
            // mutes it.
            playerView.setVolume(if (listener.volumeMuteLiveData.value == false) 1f else 0f)
        }

        override fun playVideo() {
            if (!isInitPlayer) return
            playerView.playVideo()
            // Each play call restarts the one-second spinner timer, so a spinner shows only if
            // playback has not advanced one second after the latest call.
            progressBarJob?.cancel()
            progressBarJob = listener.owner.lifecycleScope.launch { showLoadingAfterDelay() }
        }

        override fun pauseVideo() {
            if (isInitPlayer) playerView.pauseVideo()
        }

        override fun release() {
            // The observer is removed first so no further playablePositionCheck is launched for
            // this holder while its player is being torn down.
            listener.playablePositionLiveData.removeObserver(playablePositionObserver)
            cancelCheckedVideoDuration()
            loopJob?.cancel()
            // Resets the holder to its constructed look: player released and hidden, poster shown.
            // The next playback therefore fades the player in again.
            if (isInitPlayer) playerView.releasePlayer()
            isInitPlayer = false
            playerView.clearAnimation()
            playerView.visibility = View.INVISIBLE
            poster.visibility = View.VISIBLE
            // The page is removed and destroyed, and the next bind in the detail feed builds a
            // fresh one.
            webView?.let { (itemView as FrameLayout).removeView(it); it.destroy() }
            webView = null
        }

        fun startCheckedVideoDuration() {
            // Nothing starts without a bound item. Canceling the previous job keeps at most one
            // videoDurationCheck running per holder.
            val current = item ?: return
            durationJob?.cancel()
            durationJob = listener.owner.lifecycleScope.launch { videoDurationCheck(this@BasePlayerViewHolder, current) }
        }

        fun cancelCheckedVideoDuration() {
            durationJob?.cancel()
        }

        inner class ExoPlayerListener(private val holder: BasePlayerViewHolder,private val adapter: IxmeRioShortformAdapter, private val itemView: View) : IxmeRioExoPlayer.Listener() {
            override fun onPlaybackStateChanged(state: IxmeRioExoPlayer.State) {
                if (playerView == null) return
                // Any state change cancels a pending spinner and hides one already shown.
                progressBarJob?.cancel()
                progressBar?.visibility = View.GONE
                if (state == IxmeRioExoPlayer.State.STATE_READY) {
                    // Positions past the end of the list are ignored; NO_POSITION is left to
                    // getItem, which returns null for it.
                    if (holder.adapterPosition >= adapter.itemCount && holder.adapterPosition != RecyclerView.NO_POSITION) return
                    val item = getItem(holder.adapterPosition) ?: return
                    holder.initWebViewComponent()
                    // The start position is applied once and then zeroed, so only the first holder
                    // to reach ready seeks there.
                    if (adapter.startPositionMs != 0L) {
                        holder.playerView.seekTo(adapter.startPositionMs)
                        adapter.startPositionMs = 0L
                    }
                    adapter.listener.videoInitializedListener.invoke(item)
                    // Re-runs the position check with the current value, so an item whose position
                    // is already playable can start without waiting for the LiveData to emit
                    // again.
                    playablePositionObserver.onChanged(adapter.listener.playablePositionLiveData.value)
                } else if (state == IxmeRioExoPlayer.State.STATE_ENDED) {
                    val item = getItem(holder.adapterPosition) ?: return
                    // Cards whose toNormal() or videoUrl is null are dropped, so currentMediaItemIndex can
                    // fall outside this list. getOrNull then gives a null videoUrl.
                    val itemData = item.cards?.mapNotNull { it.toNormal() }?.filter { it.videoUrl != null }
                    // The duration is sent in seconds, for example 15000 ms becomes 15.0.
                    webView?.onVideoTimeUpdated(
                        IxmeRioShortformMessageOnVideoTimeUpdated(
                            item.srn,
                            itemData?.getOrNull(playerView.getCurrentMediaItemIndex())?.videoUrl,
                            playerView.getDuration().toDouble() / 1000
                        )
                    )
                    // Loop the video from the start after a short pause
                    loopJob = adapter.listener.owner.lifecycleScope.launch {
                        // After a 300 ms pause, the page is told about the loop and the player
                        // seeks to media item 0 at position 0. A multi-card short therefore
                        // restarts from its first video.
                        delay(300)
                        webView?.onVideoLooped(
                            IxmeRioShortformMessageOnVideoLooped(
                                item.srn,
                                itemData?.getOrNull(playerView.getCurrentMediaItemIndex())?.videoUrl
                            )
                        )
                        playerView.seekTo(0, 0)
                        // An item detached during the pause stays at the start without playing.
                        if (!itemView.isAttachedToWindow) return@launch
                        playerView.playVideo()
                        webView?.onVideoTimeUpdated(
                            IxmeRioShortformMessageOnVideoTimeUpdated(
                                item.srn,
                                itemData?.getOrNull(playerView.getCurrentMediaItemIndex())?.videoUrl,
                                0.0
                            )
                        )
                    }
                }
            }

            override fun onPlayerError(error: IxmeRioExoPlayer.PlayerException) {
                if (playerView == null) return
                getItem(holder.adapterPosition) ?: return
                // On error the player is paused, stopped and prepared again with the same URLs,
                // and the position check then decides whether it should play.
                playerView.pauseVideo()
                playerView.stopVideo()
                playerView.prepareVideos(holder.currentVideoUrls)
                playablePositionObserver.onChanged(adapter.listener.playablePositionLiveData.value)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (playerView == null) return
                if (holder.adapterPosition >= adapter.itemCount && holder.adapterPosition != RecyclerView.NO_POSITION) return
                val item = getItem(holder.adapterPosition) ?: return
                val itemData = item.cards?.mapNotNull { it.toNormal() }?.filter { it.videoUrl != null }
                if (isPlaying) {
                    // The fade-in runs only on the first playback, while the player is still not
                    // visible. The list views fade over 1000 ms after a 200 ms offset; the detail
                    // feed fades over 200 ms after 200 ms and then hides the poster.
                    if (adapter.listener.type != IxmeRioShortform.ViewType.DETAIL_TYPE && playerView.visibility != View.VISIBLE) {
                        val anim =
                            AnimationUtils.loadAnimation(itemView.context, R.anim.ixmerio_short_form_fade_in).apply {
                                duration = 1000
                                startOffset = 200
                            }
                        playerView.startAnimation(anim)
                    } else if (adapter.listener.type == IxmeRioShortform.ViewType.DETAIL_TYPE && playerView.visibility != View.VISIBLE) {
                        val anim =
                            AnimationUtils.loadAnimation(
                                itemView.context,
                                R.anim.ixmerio_short_form_fade_in
                            ).apply {
                                duration = 200
                                startOffset = 200
                                setAnimationListener(object : Animation.AnimationListener {
                                    override fun onAnimationStart(p0: Animation?) {
                                    }

                                    override fun onAnimationEnd(p0: Animation?) {
                                        adapter.listener.owner.lifecycleScope.launch {
                                            // The poster is hidden only after the detail fade
                                            // ends, so the poster stays behind the player until
                                            // the fade is over.
                                            poster.visibility = View.INVISIBLE
                                        }
                                    }

                                    override fun onAnimationRepeat(p0: Animation?) {
                                    }

                                })
                            }
                        playerView.startAnimation(anim)
                    }
                    // Visibility is set at once; the fade-in animation started above governs how
                    // the player appears.
                    playerView.visibility = View.VISIBLE
                    startCheckedVideoDuration()
                } else {
                    // Pausing ends any fade still running and stops the duration check.
                    playerView.clearAnimation()
                    cancelCheckedVideoDuration()
                }
                // The web page hears every playing change, with the paused flag set to the
                // opposite of isPlaying.
                webView?.onVideoPaused(
                    IxmeRioShortformMessageOnVideoPaused(
                        item.srn,
                        itemData?.getOrNull(playerView.getCurrentMediaItemIndex())?.videoUrl, !isPlaying
                    )
                )
            }
        }

        // Keeps trying to start playback; refreshes the YouTube view every tickPerVisible ticks until it plays
        suspend fun visiblePositionLoop() {
            // Ticks every 200 ms and calls playVideo on each tick, for up to Int.MAX_VALUE ticks.
            val interval = 200
            val tickPerVisible = 25
            var tick = 0
            val loopCount = Int.MAX_VALUE
            while (tick < loopCount) {
                delay(interval.toLong())
                playVideo()
                // The loop itself never stops here. Canceling playJob ends it only when the loop
                // runs inside that job, at its next delay.
                if (youtubeView?.isPlaying == true) playJob?.cancel()
                else if (tick % tickPerVisible == tickPerVisible - 1) youtubeView?.refresh()
                tick++
            }
        }

        suspend fun showLoadingAfterDelay() {
            delay(1000)
            // A position of zero or less means playback has not advanced since playVideo, so the
            // spinner is shown.
            if (this.currentPosition <= 0) {
                progressBar?.visibility = View.VISIBLE
            }
        }
    }
}
