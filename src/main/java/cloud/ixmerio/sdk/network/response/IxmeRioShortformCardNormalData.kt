/*
 * Holds the fields kept by toNormal and derives a poster image and a conversion-finished check
 * from them.
 */
package cloud.ixmerio.sdk.network.response

import cloud.ixmerio.sdk.network.request.IxmeRioClip

data class IxmeRioShortformCardNormalData(
    val clips: List<IxmeRioClip>?,
    val duration: Long,
    val previewVideoUrl: String?,
    private val screenshotUrl: String?,
    private val specifiedScreenshotUrl: String?,
    val source: String?,
    val videoId: String?,
    val videoUrl: String?,
    val originVideoUrl: String?,
    val width: Int,
    val height: Int,
    val convertStatus: IxmeRioShortformConvertStatus?
) {
    /**
     * specifiedScreenshotUrl is used only when screenshotUrl is null; the result is null if both
     * are.
     */
    fun getPoster(): String? = screenshotUrl ?: specifiedScreenshotUrl
    /**
     * A null convertStatus counts as not complete.
     */
    fun isComplete() = convertStatus == IxmeRioShortformConvertStatus.COMPLETE
}
