/*
 * A range made of from and to Long values, with no check on their order.
 */
package cloud.ixmerio.sdk.network.request

data class IxmeRioClip(
    val from: Long,
    val to: Long
)
