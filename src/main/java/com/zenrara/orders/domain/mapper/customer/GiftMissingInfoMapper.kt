/*
 * Maps the gift-missing-info response into a GiftMissingInfo that holds the gift's current state
 * and the branch's schedulable slots grouped by day. Absent gift fields become empty, false or
 * sentinel values. Date strings are parsed with any "Z" removed and fall back to the current UTC
 * date or time when parsing fails.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.orders.data.remote.dto.customer.response.GetGiftMissingInfoResponseDto
import com.zenrara.orders.domain.model.customer.GiftMissingInfo
import com.zenrara.orders.domain.model.customer.GiftStatus
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDate
import kotlinx.datetime.toLocalDateTime

class GiftMissingInfoMapper : ApiMapper<GetGiftMissingInfoResponseDto, GiftMissingInfo> {
    override fun mapToDomain(apiDTO: GetGiftMissingInfoResponseDto): GiftMissingInfo {
        val giftInfo = GiftMissingInfo.GiftInfo(
            senderName = apiDTO.orderGift?.senderName ?: "",
            giftAcceptanceStatus = when (apiDTO.orderGift?.giftAcceptanceStatus) {
                1 -> GiftStatus.ACCEPTED
                2 -> GiftStatus.REJECTED
                else -> GiftStatus.NEW
            },
            isPhoneNumberProvided = !apiDTO.orderGift?.mobileNo.isNullOrBlank(),
            isRecipientNameProvided = !apiDTO.orderGift?.recipientName.isNullOrBlank(),
            isAddressProvided = apiDTO.orderGift?.isAddressProvided ?: false,
            isScheduledOnProvided = apiDTO.orderGift?.isScheduledOnProvided ?: false,
            branchId = apiDTO.orderGift?.branchId ?: Long.MIN_VALUE
            ,
            recipientPhoneNumber = apiDTO.orderGift?.mobileNo,
            recipientName = apiDTO.orderGift?.recipientName,
            message = apiDTO.orderGift?.message
        )
        // Builds a day-to-times map. When two entries share a day, toMap keeps the last list.
        // Because every unparsable day falls back to today, several bad days collapse into one
        // key.
        val availableTimes = (apiDTO.branchAvailableSchedulingTimes?.map { byDate ->
            (runCatching {
                byDate.day?.replace("Z", "")?.toLocalDate()
            }.getOrNull() ?: Clock.System.now()
                .toLocalDateTime(TimeZone.UTC).date) to (byDate.availableTimes?.map {
                runCatching {
                    it.replace("Z", "").toLocalDateTime()
                }.getOrNull() ?: Clock.System.now().toLocalDateTime(TimeZone.UTC)
            } ?: emptyList())
        }?: emptyList()).toMap()

        return GiftMissingInfo(
            giftInfo = giftInfo,
            availableSlots = availableTimes
        )
    }
}
