package cloud.ixmerio.sdk.shorts

/** The screen's insets, for the page. */
data class IxmeRioShortformMessageOnChangedSafeArea(
    val top: Int,
    val right: Int,
    val bottom: Int,
    val left: Int,
) : IxmeRioShortformBaseMessage()
