package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

/** The short of the preview, for the host page. */
data class IxmeRioShortformMessageOnClickShortformPreview(
    val shorts: IxmeRioShortformData?,
) : IxmeRioShortformBaseMessage()
