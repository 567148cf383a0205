package cloud.ixmerio.sdk.network.request

/** The body of POST shortform/collection: the filters, paging cursor and count. */
data class IxmeRioShortformCollectionRequest(
    val shortsId: String? = null,
    val shortsCollectionId: String? = null,
    val hashTags: List<String>? = null,
    val tagSearchOperator: IxmeRioShortformTagSearchOperator? = null,
    val brands: List<String>? = null,
    val skus: List<String>? = null,
    val finite: Boolean? = null,
    val shuffle: Boolean? = null,
    val reference: String? = null,
    val count: Int? = null,
    val detailInfo: Boolean? = null,
)
