package cloud.ixmerio.sdk.network.response

/**
 * One short of the short-form API (collection, related, ids): its ids, its player type and cards
 * (the videos), its details, brand, products and activity counts. `payload` is the host's own
 * value for an id it asked about (IxmeRioShortformIdData), copied on by the view model.
 */
data class IxmeRioShortformData(
    val shortsId: String?,
    val srn: String?,
    val playerType: IxmeRioShortformCardType?,
    val cards: List<IxmeRioShortformCardData>?,
    val shortsDetail: IxmeRioShortformDetail?,
    val brand: IxmeRioShortformBrand? = null,
    val products: List<IxmeRioShortformProductData>? = null,
    val activity: IxmeRioShortformActivity? = null,
    val payload: String? = null,
)

/** A short's texts. */
data class IxmeRioShortformDetail(
    val title: String?,
    val description: String?,
)
