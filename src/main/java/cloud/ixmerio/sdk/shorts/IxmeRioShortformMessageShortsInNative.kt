/*
 * Message subtype carrying one nullable shorts item and an optional position, null by default.
 */
package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

data class IxmeRioShortformMessageShortsInNative(
    val shorts: IxmeRioShortformData?,
    val position: Int? = null
)  : IxmeRioShortformBaseMessage() {


}
