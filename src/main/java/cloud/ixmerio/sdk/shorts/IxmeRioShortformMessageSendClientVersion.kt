/*
 * Holds nullable app and SDK version strings as one base-message subtype.
 */
package cloud.ixmerio.sdk.shorts

internal data class IxmeRioShortformMessageSendClientVersion(val appVersion: String?, val sdkVersion: String?) : IxmeRioShortformBaseMessage()
