/*
 * Holds a Double seek position for the video at an optional URL.
 */
package cloud.ixmerio.sdk.shorts

data class IxmeRioShortformReceiveSetVideoSeekTime(
    val videoUrl: String?,
    val seekTime: Double
)
