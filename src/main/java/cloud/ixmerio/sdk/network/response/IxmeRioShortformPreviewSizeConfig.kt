package cloud.ixmerio.sdk.network.response

/** The shorts preview's margins from the screen's edges. */
data class IxmeRioShortformPreviewSizeConfig(
    val top: Int?,
    val right: Int?,
    val bottom: Int?,
    val left: Int?,
)
