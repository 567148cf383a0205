/*
 * Bundles one shorts item, a list of items, a collection response and its query; all four are
 * nullable, so any of them may be absent.
 */
package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.response.IxmeRioShortformCollectionResponse
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

data class IxmeRioShortformMetaDataList(
    val shorts: IxmeRioShortformData?,
    val shortsList: List<IxmeRioShortformData>? ,
    val shortsCollection:  IxmeRioShortformCollectionResponse?,
    val collectionQuery: IxmeRioShortformCollectionData?
)
