/*
 * Wraps an optional share campaign with an optional url; both may be null.
 */
package cloud.ixmerio.sdk

data class IxmeRioPlayerShareData(
    val campaign: IxmeRioPlayerShareCampaign?,
    val url: String?,
)
