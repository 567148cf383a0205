package cloud.ixmerio.sdk.network.response

/** A YouTube card: the external video's URL, id and thumbnail. */
data class IxmeRioShortformCardYoutubeData(
    val externalVideoUrl: String?,
    val externalVideoId: String?,
    val externalVideoThumbnail: String?,
)
