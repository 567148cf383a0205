/*
 * Pairs a campaign title with its network-layer status; either may be null.
 */
package cloud.ixmerio.sdk

import cloud.ixmerio.sdk.network.response.IxmeRioPlayerCampaignStatus

data class IxmeRioPlayerCampaign (
    val title: String?,
    val campaignStatus: IxmeRioPlayerCampaignStatus?
)
