/*
 * Two resize modes a caller can choose between.
 */
package cloud.ixmerio.sdk.common

enum class IxmeRioResizeMode{
    CENTER_CROP,
    FIT
}
