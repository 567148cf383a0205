/*
 * Holds a single nullable url string as its whole payload.
 */
package cloud.ixmerio.sdk.shorts

internal data class IxmeRioShortformMessageRequestShortformPreview(val url: String?) :
    IxmeRioShortformBaseMessage()
