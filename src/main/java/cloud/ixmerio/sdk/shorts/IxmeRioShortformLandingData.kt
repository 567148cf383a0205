package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.request.IxmeRioShortformTagSearchOperator
import cloud.ixmerio.sdk.network.response.IxmeRioShortformCollectionResponse
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

/** What a host page asks to play (PLAY_SHORTFORM_DETAIL): the short, its collection and the filters. */
data class IxmeRioShortformLandingData(
    val shortsCollection: IxmeRioShortformCollectionResponse?,
    val shorts: IxmeRioShortformData?,
    val shortsCollectionId: String?,
    val tags: List<String>?,
    val tagSearchOperator: IxmeRioShortformTagSearchOperator?,
    val brands: List<String>?,
    val skus: List<String>?,
    val ixmerioSessionId: String?,
)
