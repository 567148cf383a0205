/*
 * One product entry in an event payload, with every field nullable, including quantity and unit
 * price.
 */
package cloud.ixmerio.sdk.network.request

internal data class IxmeRioEventProduct(
    val productId : String?,
    val customerProductId : String?,
    val sku : String?,
    val url : String?,
    val purchaseQuantity : Int?,
    val purchaseUnitPrice: Double?
)
