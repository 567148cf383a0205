/*
 * Bundles a gift's summary with the slots it can still be booked into, grouped by date.
 */
package com.zenrara.orders.domain.model.customer

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/**
 * Within this class the name GiftInfo resolves to the nested type below, not to the package's
 * GiftInfo, so giftInfo is of the nested type.
 */
data class GiftMissingInfo(
    val giftInfo: GiftInfo,
    val availableSlots: Map<LocalDate, List<LocalDateTime>>
) {
    /**
     * Only the recipient phone, name and message may be null; the boolean flags report separately
     * which recipient details are present.
     */
    data class GiftInfo(
        val senderName: String,
        val giftAcceptanceStatus: GiftStatus,
        val isPhoneNumberProvided: Boolean,
        val isRecipientNameProvided: Boolean,
        val isAddressProvided: Boolean,
        val isScheduledOnProvided: Boolean,
        val branchId: Long,
        val recipientPhoneNumber: String?,
        val recipientName: String?,
        val message: String?,
    )
}
