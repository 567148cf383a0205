/*
 * Plays one video inline through an ExoPlayer and draws custom controls over it. LoadVideo owns
 * the player and copies its playing, volume and loading callbacks into Compose state. It passes
 * those flags, plus play, pause and mute callbacks, to CmsVideoPlayer, which only draws the
 * overlay. A tap on the surface, the centre button or its icon pauses while playing and otherwise
 * calls onPlay; the mute badge toggles the volume between 0 and 1. The player must be released
 * when the URL changes or the view leaves composition.
 */
package com.zenrara.core.designSystem.components

import android.net.Uri
import androidx.annotation.OptIn
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.zenrara.core.designSystem.R
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.delay

@OptIn(UnstableApi::class)
@Composable
fun LoadVideo(
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    videoUrl: String
) {

    // These four flags are written only by the player listener below, so the overlay shows what
    // the player reports rather than what was last tapped.
    var isCurrentlyPlaying by remember { mutableStateOf(false) }
    var isPaused by remember { mutableStateOf(false) }
    // Starts true to match the volume of 0 that is set on the player before any playback.
    var isMuted by remember { mutableStateOf(true) }
    var loading by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Built once per video URL and kept across recompositions. The DisposableEffect below releases
    // it when the URL changes or this leaves composition.
    val player = remember(videoUrl) {
        ExoPlayer.Builder(context).build().apply {
            val dataSourceFactory = DefaultDataSource.Factory(context)
            val cacheDataSourceFactory = DefaultDataSource.Factory(context, dataSourceFactory)
            val videoSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.encode(videoUrl)))
            setMediaSource(videoSource)
            addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    super.onIsPlayingChanged(isPlaying)
                    isCurrentlyPlaying = isPlaying
                    // Paused means stopped after some progress: before the first frame
                    // currentPosition is 0, so isPaused stays false and the overlay still treats
                    // the video as not started.
                    isPaused = currentPosition != 0L && !isCurrentlyPlaying
                }

                override fun onVolumeChanged(volume: Float) {
                    super.onVolumeChanged(volume)
                    // Any non-zero volume counts as unmuted; onMute only ever sets 0 or 1.
                    isMuted = volume == 0F
                }

                override fun onIsLoadingChanged(isLoading: Boolean) {
                    super.onIsLoadingChanged(isLoading)
                    loading = isLoading
                }
            })
            setMediaItem(MediaItem.fromUri(videoUrl))
            this.volume = 0f
            // Nothing in this composable calls prepare at build time, so the player sits in
            // STATE_IDLE until the first onPlay; playWhenReady then starts playback as soon as
            // preparation finishes.
            playWhenReady = true
        }
    }
    Box(modifier = modifier) {
        // update reattaches the player on each recomposition, so a new instance created for a
        // changed videoUrl replaces the released one in the same view.
        AndroidView(
            factory = {
                PlayerView(context).apply {
                    useController = false
                    // Turning off the built-in PlayerView controller leaves the CmsVideoPlayer
                    // overlay as the only set of controls.
                    this.player = player
                }
            },
            update = { it.player = player },
            modifier = modifier
        )

        // onMute reads the isMuted state rather than the player, so each toggle flips whatever
        // onVolumeChanged last reported: 0 becomes 1, and 1 becomes 0.
        CmsVideoPlayer(
            modifier = Modifier
                .fillMaxSize(),
            isPlaying = isCurrentlyPlaying,
            isPaused = isPaused,
            isMuted = isMuted,
            loading = loading,
            imageUrl = imageUrl,
            onPlay = {
                if (player.playbackState == Player.STATE_IDLE) {
                    // The first tap only prepares the player; playWhenReady makes it start without
                    // a separate play() call.
                    player.prepare()
                } else {
                    // Seeking back to 0 makes a finished video replay from the start instead of
                    // staying at its end.
                    if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
                    player.play()
                }
            },
            onPause = {
                player.pause()
            },
            onMute = {
                player.volume = if (isMuted) 1f else 0f
            }
        )
    }

    // Keyed on player, so the old instance is released when videoUrl produces a new one, and the
    // current one is released when this leaves composition.
    DisposableEffect(player) {
        onDispose {
            player.release()
        }
    }
}

@Composable
fun CmsVideoPlayer(
    modifier: Modifier = Modifier,
    isPlaying: Boolean,
    isPaused: Boolean,
    isMuted: Boolean,
    loading: Boolean,
    imageUrl: String? = null,
    onPlay: () -> Unit,
    onPause: () -> Unit,
    onMute: () -> Unit
) {
    // Until the player reports playing, or paused after some progress, the cover image is shown
    // and the controls never auto-hide.
    val hasStarted = (isPlaying || isPaused)
    val playPauseIcon = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
    val muteIcon = if (!isMuted) R.drawable.ic_volume else R.drawable.ic_mute
    var showControls by remember { mutableStateOf(true) } // Track if controls should be visible
    // The same value drives scale below, so the hidden controls shrink away as they fade out.
    val controlsAlpha by animateFloatAsState(targetValue = if (showControls) 1f else 0f, label = "")

    // The effect restarts when either key changes. For example, a tap at t=0 starts playback,
    // hasStarted turns true, and the controls hide at about t=3s. If the video has not started
    // when the 3 seconds end, the controls stay visible.
    LaunchedEffect(hasStarted, showControls) {
        delay(3_000)
        if (hasStarted)
            showControls = false
    }
    Box(modifier = modifier
        .fillMaxWidth()
        .clickable {
            showControls = true
            if (isPlaying) {
                onPause()
            } else {
                onPlay()
            }
        }) {

        // The cover image is drawn beneath the controls only before playback starts.
        if (!hasStarted) {
            LoadImage(
                imageUrl.toString(),
                modifier = Modifier.fillMaxSize()
            )
        }

        IconButton(
            modifier = Modifier
                .scale(controlsAlpha)
                .alpha(controlsAlpha)
                .align(Alignment.Center)
                .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                .padding(10.dp), onClick = {
                showControls = true
                if (isPlaying) {
                    onPause()
                } else {
                    onPlay()
                }
            }
        ) {
            // While the player is loading, a spinner replaces the play/pause icon.
            if (loading) {
                CircularProgressIndicator(color = Color.White)
            } else {
                Icon(
                    painterResource(id = playPauseIcon),
                    contentDescription = "",
                    modifier = Modifier
                        .scale(1.4f)
                        .clickable {
                            showControls = true
                            if (isPlaying) {
                                onPause()
                            } else {
                                onPlay()
                            }
                        },
                    tint = Color.White
                )
            }

        }

        // The mute badge sits in the bottom-right corner and is not tied to showControls, so it
        // stays visible after the centre control fades.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(8.dp)
                .size(28.dp)
                .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                .padding(4.dp)
                .clickable { onMute() }
        ) {
            Icon(
                painterResource(id = muteIcon),
                contentDescription = "",
                Modifier
                    .scale(0.6f)
                    .align(Alignment.Center)
                    .clickable { onMute() },
                tint = Color.White
            )
        }
    }
}
