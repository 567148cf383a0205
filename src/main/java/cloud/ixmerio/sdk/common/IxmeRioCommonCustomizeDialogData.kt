/*
 * Holds dialog text sizes and a background drawable resource; each size getter substitutes its own
 * fixed default while the stored value stays -1f.
 */
package cloud.ixmerio.sdk.common

data class IxmeRioCommonCustomizeDialogData(
    @JvmField var titleTextSize:Float = -1f,
    @JvmField var contentTextSize:Float = -1f,
    @JvmField var buttonTextSize:Float = -1f,
    @JvmField var backgroundRes: Int = R.drawable.ic_common_rect_ffffff_radius_16dp_ixmerio
) {
    // Negative sizes fall back to the default size.
    fun getTitleTextSize() = if (titleTextSize<0f) {17f} else {titleTextSize}
    /**
     * Zero is not negative, so 0f is returned as is rather than 14f.
     */
    fun getContentTextSize() = if (contentTextSize<0f) {14f} else {contentTextSize}
    fun getButtonTextSize() = if (buttonTextSize<0f) {15f} else {buttonTextSize}
}
