/*
 * Wraps one nullable shorts item, with data class equality and copy.
 */
package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

data class IxmeRioShortformMetaData(
    val shorts: IxmeRioShortformData?
)
