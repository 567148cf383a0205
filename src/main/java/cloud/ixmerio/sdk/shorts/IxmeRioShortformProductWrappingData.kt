/*
 * Pairs a shortform identifier with a product; either value may be null.
 */
package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.response.IxmeRioShortformProductData

internal data class IxmeRioShortformProductWrappingData(
    val shorts : IxmeRioShortformIdentifier?,
    val product : IxmeRioShortformProductData?
)
