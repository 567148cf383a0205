package cloud.ixmerio.sdk.network.response

/** A product shown with a short (handed to IxmeRioShortformProductListener when tapped). */
data class IxmeRioShortformProductData(
    val productId: Long?,
    val customerProductId: String?,
    val sku: String?,
    val name: String?,
    val brand: String?,
    val imageUrl: String?,
    val url: String?,
    val originalPrice: Double?,
    val discountPrice: Double?,
)
