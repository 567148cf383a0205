package cloud.ixmerio.sdk.network.response

/**
 * The short-form configuration (IxmeRioNetwork.getSafeShortsConfig): the short-form API's address
 * and the SDK's settings (page sizes, preview, detail page).
 */
data class IxmeRioShortformConfig internal constructor(
    val shortformApiEndpoint: String?,
    val sdk: IxmeRioShortformSDKConfig? = null,
)
