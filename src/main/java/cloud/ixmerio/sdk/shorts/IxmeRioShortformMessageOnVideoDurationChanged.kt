/*
 * Carries nullable srn and video URL with a non-null Double duration.
 */
package cloud.ixmerio.sdk.shorts

internal data class IxmeRioShortformMessageOnVideoDurationChanged(val srn: String?, val videoUrl: String?, val duration: Double) : IxmeRioShortformBaseMessage()
