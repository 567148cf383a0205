/*
 * Builds the request DTO that answers a gift's missing-info prompt. It always marks the gift as
 * accepted, adds the prefix to the phone number, converts the chosen local schedule to UTC and
 * fills absent address text with empty strings.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.orders.data.remote.dto.customer.request.GiftMissingInfoRequestDto
import com.zenrara.orders.domain.model.customer.GiftMissingInfoRequest
import com.zenrara.orders.domain.model.customer.GiftStatus
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

fun GiftMissingInfoRequest.toRequestDto(): GiftMissingInfoRequestDto {
    // The prefix is added only to a non-blank number, so prefix "+1" with "5551234" gives
    // "+15551234". Otherwise null is sent.
    val phoneNumber = if(!phoneNumber.isNullOrBlank()) phoneNumberPrefix + this.phoneNumber else null
    val recipientName = this.recipientName
    // Sends the ordinal of ACCEPTED, so the value on the wire follows the declaration order of
    // GiftStatus.
    val status = GiftStatus.ACCEPTED.ordinal
    // Local schedule converted to UTC and sent with seconds and a "Z" suffix
    val orderCanSchedValue = orderScheduleDay?.let { day ->
        orderScheduleTime?.let { time ->
            LocalDateTime(day,time).toInstant(TimeZone.currentSystemDefault()).toLocalDateTime(TimeZone.UTC).toString() + ":00Z"
        }
    }
    val orderAddressValue = GiftMissingInfoRequestDto.OrderAddress(
        orderAddress.city ?: "",
        orderAddress.country ?: "",
        orderAddress.details ?: "",
        orderAddress.latitude ,
        orderAddress.longitude ,
        orderAddress.name ?:"" ,
        orderAddress.province ?: "",
        orderAddress.street ?: "",
        orderAddress.zipCode ?:"",
    )

    return GiftMissingInfoRequestDto(
        giftAcceptanceStatus = status,
        phoneNumber = phoneNumber,
        recipientName = recipientName,
        orderScheduledOn = orderCanSchedValue,
        orderAddress = orderAddressValue

    )
}
