/*
 * Suspends 300 ms, then calls seekTo(0, 0) and playVideo on the preview's player, so it must run
 * in a coroutine.
 */
package cloud.ixmerio.sdk.shorts

import kotlinx.coroutines.delay

class IxmeRioShortformPreviewReplayer(
    private val preview: IxmeRioShortformPreview
) {
    suspend fun run() {
        delay(300)
        preview.playerView.seekTo(0, 0)
        preview.playerView.playVideo()
    }
}
