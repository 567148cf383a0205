/*
 * Holds a nullable srn and a non-null Boolean shown flag, compared by value.
 */
package cloud.ixmerio.sdk.shorts

internal data class IxmeRioShortformMessagePlayerShown(val srn: String?, val isShown: Boolean) : IxmeRioShortformBaseMessage()
