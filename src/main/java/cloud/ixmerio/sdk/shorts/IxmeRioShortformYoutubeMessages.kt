package cloud.ixmerio.sdk.shorts

/** The messages the YouTube view sends to its page (window.cloud.ixmerio.ExternalMessageManager). */
enum class IxmeRioShortformYoutubeSendingMessage {
    SDK_YTP_GET_CURRENT_TIME, SDK_YTP_GET_DURATION, SDK_YTP_GET_IS_MUTED, SDK_YTP_GET_PLAYER_STATE,
    SDK_YTP_MUTE, SDK_YTP_UNMUTE, SDK_YTP_PAUSE_VIDEO, SDK_YTP_PLAY_VIDEO, SDK_YTP_SEEK_TO, SDK_YTP_DESTROY_AND_RELOAD,
}

/** A message to the YouTube page about a short's video. */
open class IxmeRioShortformYoutubeBaseMessage(
    val srn: String?,
    val youtubeId: String?,
) : IxmeRioShortformBaseMessage()

/** Seeks the YouTube video to `seconds`. */
class IxmeRioShortformYoutubeMessageSdkYtpSeekTo(
    srn: String?,
    youtubeId: String?,
    val seconds: Double,
) : IxmeRioShortformYoutubeBaseMessage(srn, youtubeId)

/** The YouTube page's answers and events. */
enum class IxmeRioShortformYoutubeEvent {
    SDK_YTP_ON_PLAYER_READY, SDK_YTP_GET_IS_MUTED, SDK_YTP_GET_CURRENT_TIME, SDK_YTP_GET_DURATION,
    SDK_YTP_ON_ERROR, SDK_YTP_GET_PLAYER_STATE, SDK_YTP_ON_PLAYER_STATE_CHANGE,
}

/** One answer of the YouTube page: its name and values. */
data class IxmeRioShortformYoutubeEventData(
    val name: IxmeRioShortformYoutubeEvent?,
    val values: Map<String, Any>?,
)

/** The events a short-form page sends through its bridge (the YouTube page's kind). */
enum class IxmeRioShortformEvent { SDK_YOUTUBE_PLAYER_SUPPORT }

/** A page event's name. */
data class IxmeRioShortformEventData(
    val name: IxmeRioShortformEvent?,
)
