/*
 * Stores per-edge insets that default to 0, and toMessage copies all four into an on-changed
 * safe-area message.
 */
package cloud.ixmerio.sdk.shorts

data class IxmeRioShortformSafeArea(
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0,
    val left: Int = 0
) {
    internal fun toMessage(): IxmeRioShortformMessageOnChangedSafeArea {
        return IxmeRioShortformMessageOnChangedSafeArea(
            top = top,
            right = right,
            bottom = bottom,
            left = left
        )
    }
}
