/*
 * Only campaignId takes part in data-class equality and copy; activityType and liveStreamEdgeType
 * are body properties.
 */
package cloud.ixmerio.sdk

data class IxmeRioPlayerCampaignEvent(var campaignId: Int? = null){
    var activityType: String? = null
    var liveStreamEdgeType: String? = null
}
