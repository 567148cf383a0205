package cloud.ixmerio.sdk.network.response

/**
 * A page of shorts (collection, related or ids): the shorts, whether more follow and the cursor
 * (`reference`) that asks for them, and the collection's srn.
 */
data class IxmeRioShortformCollectionResponse(
    val srn: String?,
    val shortsList: List<IxmeRioShortformData>?,
    val hasMore: Boolean,
    val reference: String?,
)
