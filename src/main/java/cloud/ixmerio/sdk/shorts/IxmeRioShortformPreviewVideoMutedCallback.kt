/*
 * Marks the preview muted and notifies its handler, but only when the music stream volume is
 * already 0. Any other volume leaves the state unchanged and sends nothing.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.media.AudioManager

import kotlin.collections.getOrNull

class IxmeRioShortformPreviewVideoMutedCallback(
    private val context: Context,
    private val preview: IxmeRioShortformPreview
) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        val audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        if (currentVolume == 0) {
            preview.isMuted = true
            preview.handler?.onEvent(
                context,
                null,
                IxmeRioShortformPlayerEventCommand.VIDEO_MUTED.name,
                IxmeRioShortformMessageShortsInNative(
                    preview.shortsList.getOrNull(preview.playerView.getCurrentMediaItemIndex()),
                    preview.playerView.getCurrentMediaItemIndex()
                ).toMap()
            )
        }
    }
}
