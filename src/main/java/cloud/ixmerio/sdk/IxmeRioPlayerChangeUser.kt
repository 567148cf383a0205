/*
 * Immutable holder of one nullable url, which alone drives data-class equality.
 */
package cloud.ixmerio.sdk

data class IxmeRioPlayerChangeUser(
    val url: String?
)
