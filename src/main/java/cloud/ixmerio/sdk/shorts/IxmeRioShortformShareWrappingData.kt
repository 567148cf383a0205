package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

/** The page's ON_CLICK_SHARE_BUTTON payload: the short and its share link. */
internal data class IxmeRioShortformShareWrappingData(
    val shorts: IxmeRioShortformData?,
    val url: String?,
)
