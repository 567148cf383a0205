/*
 * Event payload carrying identifiers, OS type, referrer, event type, order id and products. Every
 * field is nullable except createdAt, a required Long.
 */
package cloud.ixmerio.sdk.network.request

internal data class IxmeRioEventRequest(
    val anonId: String?,
    val custom: String?,
    val env: String?,
    val ceId: String?,
    val gaId: String?,
    val osType: String?,
    val products: List<IxmeRioEventProduct>?,
    val referrer: String?,
    val type: String?,
    val userId: String?,
    val orderId: String?,
    val createdAt: Long
)
