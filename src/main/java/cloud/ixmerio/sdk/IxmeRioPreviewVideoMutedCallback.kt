/*
 * Runs when invoked with Unit and reads the music stream volume. If the volume is 0, it mutes the
 * preview and sends a "video_muted" action event. It does nothing when the audio service is not an
 * AudioManager.
 */
package cloud.ixmerio.sdk

import android.content.Context
import android.media.AudioManager

internal class IxmeRioPreviewVideoMutedCallback(private val context: Context, private val preview: IxmeRioPreview): (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        context.getSystemService(Context.AUDIO_SERVICE).let { service ->
            if (service is AudioManager) {
                val volume = service.getStreamVolume(AudioManager.STREAM_MUSIC)
                if (volume == 0) {
                    preview.setMuted(true)
                    IxmeRio.sendEvent(context, "video_muted", IxmeRioLog.Feature.ACTION)
                }
            } else null
        } ?: return
    }
}
