/*
 * Pair of callbacks that switch video playback on or off; implementers decide what each one does.
 */
package cloud.ixmerio.sdk.shorts

interface IxmeRioShortformPlayEnableListener {
    fun enablePlayVideos()
    fun disablePlayVideos()
}
