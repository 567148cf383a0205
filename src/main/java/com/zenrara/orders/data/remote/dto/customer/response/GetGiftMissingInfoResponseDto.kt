/*
 * Models, for kotlinx.serialization, a response holding an order gift and the branch's available
 * scheduling times per day, with every value nullable.
 */
package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetGiftMissingInfoResponseDto(
    @SerialName("OrderGift") val orderGift: OrderGiftDto?,
    @SerialName("BranchAvailableSchedulingTimes") val branchAvailableSchedulingTimes: List<BranchAvailableSchedulingTimeDto>?,
) {
    /**
     * Pairs a day string with its list of available time strings, both read under their property
     * names.
     */
    @Serializable
    data class BranchAvailableSchedulingTimeDto(
        val day: String?,
        val availableTimes: List<String>?,
    )

    /**
     * The JSON key recipientMobileNo fills mobileNo, and mobileNo, recipientName and message
     * default to null when their keys are absent.
     */
    @Serializable
    data class OrderGiftDto(
        val senderName: String?,
        val giftAcceptanceStatus: Int?,
        val isAddressProvided: Boolean?,
        val isScheduledOnProvided: Boolean?,
        val branchId: Long?,
        @SerialName("recipientMobileNo") val mobileNo: String? = null,
        val recipientName: String? = null,
        val message: String? = null,
    )
}
