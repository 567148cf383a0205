/*
 * Pairs nullable srn and video URL with a non-null Boolean paused flag.
 */
package cloud.ixmerio.sdk.shorts

internal data class IxmeRioShortformMessageOnVideoPaused(val srn: String?, val videoUrl: String?, val paused: Boolean) : IxmeRioShortformBaseMessage()
