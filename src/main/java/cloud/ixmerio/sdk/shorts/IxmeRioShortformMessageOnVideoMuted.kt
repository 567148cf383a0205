/*
 * Pairs nullable srn and video URL with a non-null Boolean muted flag.
 */
package cloud.ixmerio.sdk.shorts

internal data class IxmeRioShortformMessageOnVideoMuted(val srn: String?, val videoUrl: String?, val muted: Boolean) : IxmeRioShortformBaseMessage()
