package cloud.ixmerio.sdk.network.request

/**
 * The live player's event traces for one campaign and session (IxmeRioEvent.sendPlayerEventTrace).
 */
data class IxmeRioPlayerEventTraceRequest(
    val traceInfos: List<IxmeRioPlayerCampaignEventTraceInfo>,
    val campaignId: Int?,
    val ixmerioSessionId: String?,
    val activityType: String?,
    val liveStreamEdgeType: String?,
)
