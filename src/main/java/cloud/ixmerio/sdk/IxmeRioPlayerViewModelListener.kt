/*
 * Declares the internal contract through which callers ask one implementing object to prepare,
 * play, seek, pause and release video, set up web content, handle picture-in-picture, orientation,
 * status bar and player layout, and manage a chat input view and share sheet. The interface holds
 * no state and fixes no call order of its own.
 */
package cloud.ixmerio.sdk

internal interface IxmeRioPlayerViewModelListener {
    fun deviceMute()


    fun prepareVideo(url: String?)
    fun playVideo()
    /**
     * Calls that omit an argument get these defaults. Kotlin does not let an overriding
     * implementation declare its own defaults, so changing a value here changes it for every
     * caller that omits that argument.
     */
    fun initializePlayer(
        isCached: Boolean = false,
        handleAudioFocus: Boolean = false,
        minDurationForQualityIncreaseMs: Int = 2000,
        maxDurationForQualityDecreaseMs: Int = 25000,
        minDurationToRetainAfterDiscardMs: Int = 12000,
        bandwidthFraction: Float = 0.55f,
        bufferedFractionToLiveEdgeForQualityIncrease: Float = 0.375f,
        minBufferMs: Int = 2000,
        maxBufferMs: Int = 6000,
        bufferForPlaybackMs: Int = 2000,
        bufferForPlaybackAfterRebufferMs: Int = 1000
    )
    fun initializeWeb()
    fun duration(): Long
    fun setPlaybackSpeed(rate: Float)

    fun isMuted(): Boolean
    fun releasePlayer()
    fun seekTo(positionMs: Long)
    fun pauseVideo()
    fun showPlayerView()
    fun hidePlayerView()

    fun enterPIP(isCalledByWeb: Boolean = false)

    fun setVideoExpanded(isExpanded: Boolean)

    fun moveToFront()
    fun setStatusBarOption()
    fun resetStatusBarOption()

    fun resetInternalProperty()
    fun stopVideo()

    fun setFixedPortrait()
    fun setLandscapeMode()
    fun setScreenOrientation(orientation: String?)

    fun setVideoPosition(x: Int, y: Int, width: Int, height: Int, isCenterCrop: Boolean)
    fun setAspectRatio(ratio: String, isLandscape: Boolean)
    /**
     * This overload and the one above share a name. Kotlin chooses between them by argument types:
     * a String with a Boolean, or two Ints with a Boolean.
     */
    fun setAspectRatio(numerator: Int, denominator: Int, withEnterPip: Boolean)
    fun mute(isMuted: Boolean)
    fun showPosterImage(url: String?, isHidePlayerView: Boolean)
    fun isPlaying(): Boolean
    fun isPlayerInit(): Boolean
    fun close()
    fun enterPipOrSkip()
    /**
     * A call with no argument passes a rotation of 0.
     */
    fun sendSafeAreaOnRotationChanged(rotation: Int = 0)
    fun isChatInputViewShown(): Boolean
    fun clearChatInput()
    fun showChatInputView()
    fun setChatInputViewInfo(hint: String?, btnText: String?, maxLength: Int?)

    fun showShareSheet(data: IxmeRioPlayerShareData)

    fun checkAccessibility()

    fun gainAudio()



    fun resetPlayer()
}
