package cloud.ixmerio.sdk.network.request

/** One event of a player event trace. */
data class IxmeRioPlayerCampaignEventTraceInfo(
    val eventCategory: String?,
    val eventName: String?,
    val eventType: String?,
    val values: List<Any>? = null,
    val createdAt: Long = System.currentTimeMillis(),
)
