/*
 * Carries only nullable srn and video URL, with no other payload.
 */
package cloud.ixmerio.sdk.shorts

internal data class IxmeRioShortformMessageOnVideoLooped(val srn: String?, val videoUrl: String?): IxmeRioShortformBaseMessage()
