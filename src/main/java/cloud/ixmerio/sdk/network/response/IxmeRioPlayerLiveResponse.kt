/*
 * Describes a live campaign for the player, with an orientation computed from a width:height
 * aspect ratio string.
 */
package cloud.ixmerio.sdk.network.response

data class IxmeRioPlayerLiveResponse internal constructor(
    val campaignId: Int?,
    val campaignStatus: IxmeRioPlayerCampaignStatus?,
    val activityType: String?,
    val liveUrl: String?,
    val previewLiveUrl: String?,
    val videoAspectRatio: String?,
    val startHorizontalViewOnLandscapeVideo: Boolean?
) {
    val orientation: IxmeRioPlayerLiveOrientation? get() {
        val parts = videoAspectRatio?.split(":")?.mapNotNull { it.toIntOrNull() }
        if (parts == null || parts.size != 2) return null
        val (w, h) = parts
        // For example, "9:16" gives PORTRAIT, "16:9" gives LANDSCAPE, and a square ratio counts as
        // PORTRAIT.
        return if (w <= h) IxmeRioPlayerLiveOrientation.PORTRAIT else IxmeRioPlayerLiveOrientation.LANDSCAPE
    }
}
