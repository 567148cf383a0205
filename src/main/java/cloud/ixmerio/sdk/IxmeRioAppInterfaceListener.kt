/*
 * Declares the operations a player host must supply: playback control, navigation and deeplinks,
 * sound and vibration, coupons and custom actions, layout and orientation, and campaign and video
 * state changes. Several members take raw strings, JSONArray or JSONObject payloads, so reading
 * those values is left to the implementation.
 */
package cloud.ixmerio.sdk

import android.content.Context
import android.net.Uri
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import org.json.JSONArray
import org.json.JSONObject

interface IxmeRioAppInterfaceListener {
    fun close()
    fun play()
    fun reloadVideo()
    fun pause()
    fun seekTo(value: Float)
    fun setPlaybackSpeed(rate: Float)
    fun navigation(url: String?)
    fun openDeeplink(scheme: Uri)
    fun error(error: IxmeRioCommonError)
    fun onPIPClicked()
    fun onChatClicked()
    fun onClickShareButton(data: IxmeRioPlayerShareData)
    fun setScreenOrientation(orientation: String)
    /**
     * The sounds arrive as an untyped JSONArray along with a Context; playSound and stopSound
     * below also identify a sound by an alias string.
     */
    fun setSounds(context: Context, sounds: JSONArray)
    fun playSound(alias: String, url: String)
    fun stopSound(alias: String)
    fun setVideoMute(isMuted: Boolean)
    fun vibrate(type: String)
    fun downloadCoupon(id: String?)
    fun customAction(obj: JSONObject)
    fun posterImageDownload(url: String?)
    fun setSwipeDown(isEnabled: Boolean)
    fun setUserName(payload: String)
    /**
     * isPlaying and isMuted are the only functions here that return a value; every other function
     * returns Unit.
     */
    fun isPlaying(): Boolean
    fun isMuted(): Boolean
    fun willRedirectCampaign(ck: String)
    fun videoInitialized()
    fun playVideoByWeb()
    fun onConfigReceived(videoAspectRatio: String)
    fun onChangedActivityType(activityType : String)
    fun onCampaignStatusChanged(status: String)
    fun onChangedVideoExpanded(videoExpanded: Boolean)
    /**
     * Position and size come as four Ints plus a centerCrop flag; this interface does not fix
     * their unit.
     */
    fun setVideoPosition(x: Int, y: Int, width: Int, height: Int, centerCrop: Boolean)
    fun setIsPlayingVideo(isPlayingVideo: Boolean)
    val libraryVersionName: String
    fun setConfiguration(payload: String)
    fun setLiveStreamUrl(url: String?)
    fun onReceivedCommand(context: Context, command: String, data: JSONObject)
    fun written(result: Int)
    fun onSuccessCampaignJoin()
    /**
     * A property holding a String consumer, so implementers provide a lambda instead of overriding
     * a method.
     */
    val webLogCallback: (String) -> Unit
}
