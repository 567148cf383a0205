/*
 * Holds one brand record; every field except id may be null.
 */
package cloud.ixmerio.sdk.network.response

data class IxmeRioShortformBrand(
    val id: Int,
    val identifier: String?,
    val imageUrl: String?,
    val name: String?,
    val traceId: String?,
)
