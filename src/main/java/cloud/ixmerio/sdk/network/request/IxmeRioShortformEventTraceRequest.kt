package cloud.ixmerio.sdk.network.request

/**
 * One short-form event trace (POST {shortform.eventTraceHost}/{accessKey}/shortform/event-trace):
 * the short or collection (srn), the event's name, type and category, when, where from (env, osType),
 * the session, the referrer and the event's values.
 */
data class IxmeRioShortformEventTraceRequest(
    val srn: String? = null,
    val eventName: String? = null,
    val eventType: String? = null,
    val eventCategory: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val env: String? = "SDK",
    val osType: String? = "a",
    val ixmerioSessionId: String? = null,
    val referrer: String? = null,
    val values: List<String>? = null,
)
