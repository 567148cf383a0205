/*
 * Pairs nullable srn and video URL with a non-null Double current time.
 */
package cloud.ixmerio.sdk.shorts

internal data class IxmeRioShortformMessageOnVideoTimeUpdated(val srn: String?, val videoUrl: String?, val currentTime: Double) : IxmeRioShortformBaseMessage()
