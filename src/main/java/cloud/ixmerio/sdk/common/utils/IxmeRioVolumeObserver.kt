/*
 * Turns content-change notifications into volume-up and volume-down callbacks by comparing the
 * music-stream volume with the last value seen. Notifications are delivered through a main-looper
 * handler, so both callbacks run on the main thread.
 */
package cloud.ixmerio.sdk.common.utils

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper

internal class IxmeRioVolumeObserver(
    context: Context,
    private val volumeUpCallback: () -> Unit,
    private val volumeDownCallback: () -> Unit
) : ContentObserver(Handler(Looper.getMainLooper())) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    private var currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: -1

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)

        // If the volume is unchanged, for example when some other setting fired the notification,
        // neither callback runs. For example, a stored 5 and a new 7 fires the volume-up callback
        // and stores 7.
        audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?.let { currentApiVolume ->
            if (currentApiVolume > currentVolume) {
                volumeUpCallback.invoke()
            } else if (currentApiVolume < currentVolume) {
                volumeDownCallback.invoke()
            }

            currentVolume = currentApiVolume
        }
    }
}
