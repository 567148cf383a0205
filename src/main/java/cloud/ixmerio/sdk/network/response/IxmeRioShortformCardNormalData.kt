package cloud.ixmerio.sdk.network.response

data class IxmeRioShortformCardNormalData(
    val clips: List<IxmeRioShortformClip>?,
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
     * screenshotUrl wins when present. The result is null only when both URLs are null.
     */
    fun getPoster(): String? = screenshotUrl ?: specifiedScreenshotUrl
    /**
     * A null convertStatus counts as not complete.
     */
    fun isComplete() = convertStatus == IxmeRioShortformConvertStatus.COMPLETE
}
