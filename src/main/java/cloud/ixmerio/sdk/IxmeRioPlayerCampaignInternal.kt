/*
 * Immutable module-internal value holder; every field except isReplay is nullable, so readers must
 * handle absence.
 */
package cloud.ixmerio.sdk

internal data class IxmeRioPlayerCampaignInternal(
    val chatInputPlaceholderText: String?,
    val chatInputSendText: String?,
    val chatInputMaxLength: Int?,
    val campaignInfo: Map<String, Any>?,
    val isReplay: Boolean,
    val videoAspectRatio: String?,
    val configJson: Map<String, Any>?
)
