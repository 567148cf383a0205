/*
 * Wraps one optional IxmeRioShortformData as a base-message subtype; null is allowed.
 */
package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

internal data class IxmeRioShortformMessageOnShortformPreviewShown(val shorts: IxmeRioShortformData?) : IxmeRioShortformBaseMessage()
