/*
 * Waits 300 ms, then rewinds the player to the start and plays again.
 */
package cloud.ixmerio.sdk

import kotlinx.coroutines.delay

internal suspend fun IxmeRioPreview.restartPlaybackAfterDelay() {
    delay(300)
    playerView.seekTo(0)
    playerView.playVideo()
}
