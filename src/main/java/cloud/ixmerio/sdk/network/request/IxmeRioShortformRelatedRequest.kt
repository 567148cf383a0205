package cloud.ixmerio.sdk.network.request

/** The body of POST shortform/related: what the shorts relate to, paging cursor and count. */
data class IxmeRioShortformRelatedRequest(
    val shortsId: String? = null,
    val productId: String? = null,
    val customerProductId: String? = null,
    val name: String? = null,
    val skus: List<String>? = null,
    val url: String? = null,
    val tags: List<String>? = null,
    val tagSearchOperator: IxmeRioShortformTagSearchOperator? = null,
    val brands: List<String>? = null,
    val shuffle: Boolean? = null,
    val detailInfo: Boolean? = null,
    val finite: Boolean? = null,
    val reference: String? = null,
    val count: Int? = null,
)
