/*
 * Immutable share description where every field, including campaignKey, may be null.
 */
package cloud.ixmerio.sdk

data class IxmeRioPlayerShareCampaign(
    val campaignKey: String?,
    val title: String?,
    val description: String?,
    val thumbnail: String?
)
