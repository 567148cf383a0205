/*
 * Live video orientation, either PORTRAIT or LANDSCAPE, as derived from an aspect ratio.
 */
package cloud.ixmerio.sdk.network.response

enum class IxmeRioPlayerLiveOrientation {
    PORTRAIT,
    LANDSCAPE,
}
