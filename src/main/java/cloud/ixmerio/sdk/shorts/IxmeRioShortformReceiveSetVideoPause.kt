/*
 * Holds a pause flag for the video identified by an optional URL.
 */
package cloud.ixmerio.sdk.shorts

data class IxmeRioShortformReceiveSetVideoPause(
    val videoUrl: String?,
    val pause: Boolean
)
