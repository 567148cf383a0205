package cloud.ixmerio.sdk.network.request

/**
 * One short-form event trace (IxmeRioEvent.sendShortformEventTrace).
 */
data class IxmeRioShortformEventTraceRequest(
    val parentSrn: String? = null,
    val eventName: String? = null,
    val eventSource: String? = null,
    val eventArea: String? = null,
    val ixmerioSessionId: String? = null,
    val referrer: String? = null,
)
