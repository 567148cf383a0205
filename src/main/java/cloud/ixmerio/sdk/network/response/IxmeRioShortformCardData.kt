/*
 * Wraps a shortform card whose playerType decides which view of it is valid: toNormal yields the
 * clip, URL, size and conversion fields, and toYoutube yields the external video fields. Each
 * conversion returns null for any other player type. The backing fields are private, so callers
 * reach them only through these conversions.
 */
package cloud.ixmerio.sdk.network.response

import cloud.ixmerio.sdk.network.request.IxmeRioClip

data class IxmeRioShortformCardData(
    val playerType: IxmeRioShortformCardType?,
    private val cardType: String?,
    private val clips: List<IxmeRioClip>?,
    private val duration: Long,
    private val previewVideoUrl: String?,
    private val screenshotUrl: String?,
    private val specifiedScreenshotUrl: String?,
    private val source: String?,
    private val videoId: String?,
    private val videoUrl: String?,
    private val originVideoUrl: String?,
    private val width: Int,
    private val height: Int,
    private val externalVideoUrl: String?,
    private val externalVideoId: String?,
    private val externalVideoThumbnail: String?,
    private val convertStatus: IxmeRioShortformConvertStatus?
){
    /**
     * A null playerType makes both checks false.
     */
    fun isNormal() = playerType == IxmeRioShortformCardType.NORMAL
    fun isYoutube() = playerType == IxmeRioShortformCardType.YOUTUBE

    fun toNormal(): IxmeRioShortformCardNormalData? {
        // A null playerType also returns null here, and the normal view drops cardType and the
        // external fields.
        if(playerType != IxmeRioShortformCardType.NORMAL) return null
        return IxmeRioShortformCardNormalData(
            clips = clips,
            duration = duration,
            previewVideoUrl = previewVideoUrl,
            screenshotUrl = screenshotUrl,
            specifiedScreenshotUrl = specifiedScreenshotUrl,
            source = source,
            videoId = videoId,
            videoUrl = videoUrl,
            originVideoUrl = originVideoUrl,
            width = width,
            height = height,
            convertStatus = convertStatus
        )
    }

    fun toYoutube(): IxmeRioShortformCardYoutubeData? {
        if(playerType != IxmeRioShortformCardType.YOUTUBE) return null
        // The arguments are positional, so their order must match that constructor's parameters.
        return IxmeRioShortformCardYoutubeData(externalVideoUrl, externalVideoId, externalVideoThumbnail)
    }
}
