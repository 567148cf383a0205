package cloud.ixmerio.sdk.shorts

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cloud.ixmerio.sdk.exoplayer.IxmeRioExoPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IxmeRioShortformAdapter {
    class BasePlayerViewHolder {
        inner class ExoPlayerListener(private val holder: BasePlayerViewHolder,private val adapter: IxmeRioShortformAdapter, private val itemView: View) : IxmeRioExoPlayer.Listener() {
            override fun onPlaybackStateChanged(state: IxmeRioExoPlayer.State) {
                if (playerView == null) return
                progressBarJob?.cancel()
                // Any state change cancels the pending progress job and hides the bar.
                progressBar?.visibility = View.GONE
                if (state == IxmeRioExoPlayer.State.STATE_READY) {
                    // Return if the holder's position is past the adapter's item count.
                    // NO_POSITION is left to getItem, which returns early on null.
                    if (holder.adapterPosition >= adapter.itemCount && holder.adapterPosition != RecyclerView.NO_POSITION) return
                    val item = getItem(holder.adapterPosition) ?: return
                    holder.initWebViewComponent()
                    // Seek to the adapter's start position only once. Resetting it to 0 stops
                    // later STATE_READY events from seeking again.
                    if (adapter.startPositionMs != 0L) {
                        holder.playerView.seekTo(adapter.startPositionMs)
                        adapter.startPositionMs = 0L
                    }
                    adapter.listener.videoInitializedListener.invoke(item)
                    playablePositionObserver.onChanged(adapter.listener.playablePositionLiveData.value)
                } else if (state == IxmeRioExoPlayer.State.STATE_ENDED) {
                    val item = getItem(holder.adapterPosition) ?: return
                    // Cards whose toNormal() is null are dropped, so currentMediaItemIndex can
                    // fall outside this list. getOrNull then gives a null videoUrl.
                    val itemData = item.cards?.mapNotNull { it.toNormal() }
                    // Duration is in milliseconds and is sent in seconds, e.g. 15000 ms becomes
                    // 15.0.
                    webView?.onVideoTimeUpdated(
                        IxmeRioShortformMessageOnVideoTimeUpdated(
                            item.srn,
                            itemData?.getOrNull(playerView.currentMediaItemIndex)?.videoUrl,
                            playerView.duration.toDouble() / 1000
                        )
                    )
                    // Loop the video from the start after a short pause
                    adapter.listener.owner.lifecycleScope.launch {
                        // Looping waits 300 ms after the end. The web view then gets a looped
                        // message before the seek and a time update of 0.0 after playback
                        // restarts.
                        delay(300)
                        webView?.onVideoLooped(
                            IxmeRioShortformMessageOnVideoLooped(
                                item.srn,
                                itemData?.getOrNull(playerView.currentMediaItemIndex)?.videoUrl
                            )
                        )
                        // Seek to the first media item, position 0.
                        playerView.seekTo(0, 0)
                        playerView.playVideo()
                        webView?.onVideoTimeUpdated(
                            IxmeRioShortformMessageOnVideoTimeUpdated(
                                item.srn,
                                itemData?.getOrNull(playerView.currentMediaItemIndex)?.videoUrl,
                                0.0
                            )
                        )
                    }
                }
            }

            override fun onPlayerError(error: IxmeRioExoPlayer.PlayerException) {
                if (playerView == null) return
                getItem(holder.adapterPosition) ?: return
                playerView.pauseVideo()
                playerView.stopVideo()
                // On error, stop and re-prepare the same URLs, then re-apply the current playable
                // position.
                playerView.prepareVideos(holder.currentVideoUrls)
                playablePositionObserver.onChanged(adapter.listener.playablePositionLiveData.value)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (playerView == null) return
                if (holder.adapterPosition >= adapter.itemCount && holder.adapterPosition != RecyclerView.NO_POSITION) return
                val item = getItem(holder.adapterPosition) ?: return
                val itemData = item.cards?.mapNotNull { it.toNormal() }
                if (isPlaying) {
                    if (adapter.listener.type != IxmeRioShortform.ViewType.DETAIL_TYPE && playerView.visibility != View.VISIBLE) {
                        val anim =
                            AnimationUtils.loadAnimation(itemView.context, R.anim.ixmerio_short_form_fade_in).apply {
                                // The fade-in lasts 1000 ms in list views and 200 ms in the detail
                                // view. Both start after a 200 ms offset.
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
                                            // In the detail view the poster is hidden only after
                                            // the fade-in ends.
                                            poster.visibility = View.INVISIBLE
                                        }
                                    }

                                    override fun onAnimationRepeat(p0: Animation?) {
                                    }

                                })
                            }
                        playerView.startAnimation(anim)
                    }
                    playerView.visibility = View.VISIBLE
                    startCheckedVideoDuration()
                } else {
                    // Pausing stops any running fade-in.
                    playerView.clearAnimation()
                    cancelCheckedVideoDuration()
                }
                webView?.onVideoPaused(
                    IxmeRioShortformMessageOnVideoPaused(
                        item.srn,
                        itemData?.getOrNull(playerView.currentMediaItemIndex)?.videoUrl, !isPlaying
                    )
                )
            }
        }

        // Keeps trying to start playback; refreshes the YouTube view every tickPerVisible ticks until it plays
        suspend fun visiblePositionLoop() {
            // Each tick waits 200 ms and retries playback. The YouTube view is refreshed on ticks
            // 24, 49, 74 and so on, about every 5 s (25 × 200 ms), until it reports playing. The
            // tick < Int.MAX_VALUE bound stops the loop before tick++ can overflow.
            val interval = 200
            val tickPerVisible = 25
            var tick = 0
            val loopCount = Int.MAX_VALUE
            while (tick < loopCount) {
                delay(interval.toLong())
                playVideo()
                // Once the YouTube view is playing, playJob is cancelled and the retries stop.
                if (youtubeView?.isPlaying() == true) playJob?.cancel()
                else if (tick % tickPerVisible == tickPerVisible - 1) youtubeView?.refresh()
                tick++
            }
        }

        suspend fun showLoadingAfterDelay() {
            delay(1000)
            // Show the loading bar only if playback is still at or before 0 after 1 s.
            if (this.currentPosition <= 0) {
                progressBar?.visibility = View.VISIBLE
            }
        }
    }
}
