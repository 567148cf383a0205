/*
 * Carries the optional hosts for campaign conversion tracking and event tracing.
 */
package cloud.ixmerio.sdk.network.response

data class IxmeRioCampaignHostConfig internal constructor(
    val conversionTrackingHost: String?,
    val eventTraceHost: String?,
)
