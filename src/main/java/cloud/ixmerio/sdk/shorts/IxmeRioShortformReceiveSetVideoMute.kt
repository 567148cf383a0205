/*
 * Carries a mute flag together with an optional video URL.
 */
package cloud.ixmerio.sdk.shorts

data class IxmeRioShortformReceiveSetVideoMute(
    val videoUrl : String?,
    val mute : Boolean
)
