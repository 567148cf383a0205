/*
 * Groups the per-feature host settings, either of which may be absent.
 */
package cloud.ixmerio.sdk.network.response

data class IxmeRioHostConfig internal constructor(
    val campaign: IxmeRioCampaignHostConfig?,
    val shortform: IxmeRioShortformHostConfig?,
)
