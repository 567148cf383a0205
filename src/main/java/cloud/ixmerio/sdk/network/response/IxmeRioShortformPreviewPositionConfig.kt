package cloud.ixmerio.sdk.network.response

import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig

/** The corner the shorts preview pops up in (the config's value), as the popup's position. */
enum class IxmeRioShortformPreviewPositionConfig(val config: IxmeRioPreviewPositionConfig) {
    TOP_LEFT(IxmeRioPreviewPositionConfig.TOP_LEFT),
    TOP_RIGHT(IxmeRioPreviewPositionConfig.TOP_RIGHT),
    BOTTOM_LEFT(IxmeRioPreviewPositionConfig.BOTTOM_LEFT),
    BOTTOM_RIGHT(IxmeRioPreviewPositionConfig.BOTTOM_RIGHT),
}
