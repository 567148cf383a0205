package cloud.ixmerio.sdk.common

/** The screen corner a preview popup opens in. */
enum class IxmeRioPreviewPositionConfig {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
