/*
 * Banner-click payload from the page; the bridge ignores blank schemes.
 */
package cloud.ixmerio.sdk.shorts

data class IxmeRioShortformBannerWrappingData(
    val shorts: IxmeRioShortformIdentifier?,
    val scheme: String?
)
