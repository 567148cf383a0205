/*
 * Pairs an optional list of shorts data with an optional related-data query.
 */
package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

data class IxmeRioShortformRelatedDataList(
    val shortsList: List<IxmeRioShortformData>?,
    val relatedQuery: IxmeRioShortformRelatedData?
)
