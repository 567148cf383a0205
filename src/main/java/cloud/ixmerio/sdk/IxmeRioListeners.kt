package cloud.ixmerio.sdk

import android.content.Intent

/**
 * What the running player does when the app asks to share (IxmeRio.showShareDialog): the player
 * sets one while it is open; the base does nothing.
 */
open class OnShareListener {
    open fun onShare(intent: Intent) {}
    open fun onShare(url: String) {}
}

/** The running player's mute and unmute (IxmeRio.mute / unmute). */
interface OnAudioMuteListener {
    fun onMute()
    fun onUnmute()
}

/** The app's own handling of audio focus (IxmeRio.setSoundFocusHandling): gained and lost. */
interface OnAudioFocusListener {
    fun onGain()
    fun onLoss()
}
