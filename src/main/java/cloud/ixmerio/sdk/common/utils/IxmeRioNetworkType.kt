package cloud.ixmerio.sdk.common.utils

/** The connected network's transport; the page receives the name. */
enum class IxmeRioNetworkType {
    WIFI,
    CELLULAR,
    ETHERNET,
    NONE
}
