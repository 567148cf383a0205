package cloud.ixmerio.sdk.network.response

/**
 * The short-form configuration (IxmeRioNetwork.getSafeShortsConfig): the short-form API's address.
 */
data class IxmeRioShortformConfig internal constructor(
    val shortformApiEndpoint: String?,
)
