package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.network.request.IxmeRioEventProduct

/**
 * A conversion the host app reports (IxmeRioEvent.sendConversionEvent): its type (e.g.
 * "PURCHASE"), the order, the products and the referrer.
 */
data class IxmeRioConversionData @JvmOverloads constructor(
    val type: String?,
    val orderId: String? = null,
    val products: List<Product>? = null,
    val referrer: String? = null,
) {
    data class Product @JvmOverloads constructor(
        val productId: String?,
        val customerProductId: String? = null,
        val sku: String? = null,
        val url: String? = null,
        val purchaseQuantity: Int? = null,
        val purchaseUnitPrice: Double? = null,
    ) {
        internal fun toRequest() =
            IxmeRioEventProduct(productId, customerProductId, sku, url, purchaseQuantity, purchaseUnitPrice)
    }
}
