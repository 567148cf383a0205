/*
 * Builds the checkout request DTO from a CheckoutV2Request. The scheduled day and time are
 * combined in the device's time zone and rewritten as a UTC string, gift recipient data is
 * attached only for gift orders, address fields default to empty text or zero, and the payment
 * method enum becomes an integer code.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.orders.data.remote.dto.customer.request.CheckoutRequestDto
import com.zenrara.orders.domain.model.customer.CheckoutV2Request
import com.zenrara.payment.domain.model.PaymentMethodType
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

fun CheckoutV2Request.toRequestDto(): CheckoutRequestDto {
    // Both day and time must be present; the local moment is shifted to UTC and ':00Z' appended,
    // because LocalDateTime.toString omits zero seconds, so an 18:30 slot at UTC+3 yields a string
    // ending in T15:30:00Z.
    val mappedScheduleDate = if (orderScheduleDay != null && orderScheduleTime != null) {
        LocalDateTime(orderScheduleDay, orderScheduleTime)
            .toInstant(TimeZone.currentSystemDefault())
            .toLocalDateTime(TimeZone.UTC)
            .toString() + ":00Z"
    } else null

    // The recipient phone is prefix plus number, null when the number is blank or the prefix is
    // missing; the sender-name flag is the inverse of isAnonymousGift.
    val mappedGiftRecipient = if (isGiftOrder) {
        CheckoutRequestDto.GiftRecipientDto(
            isRecipientLocationKnown = giftInfo?.isRecipientLocationKnown,
            isSenderNameDisplayed = giftInfo?.isAnonymousGift?.not(),
            senderName = giftInfo?.senderName ?: "",
            isGiftWrapped = giftInfo?.isGiftWrapped,
            mobileNo = if (giftInfo?.recipientPhone.isNullOrBlank())
                null else giftInfo?.recipientPhonePrefix?.let { it + giftInfo?.recipientPhone },
            name = giftInfo?.recipientName ?: "",
            message = giftInfo?.message ?: ""
        )
    } else null

    return CheckoutRequestDto(
        couponCode = couponCode ?: "",
        isGiftOrder = isGiftOrder,
        giftRecipientInfo = mappedGiftRecipient,
        orderAddress = CheckoutRequestDto.OrderAddress(
            addressId = orderAddress.addressId ?: 0,
            city = orderAddress.city ?: "",
            country = orderAddress.country ?: "",
            details = orderAddress.details ?: "",
            latitude = orderAddress.latitude,
            longitude = orderAddress.longitude,
            name = orderAddress.name ?: "",
            province = orderAddress.province ?: "",
            street = orderAddress.street ?: "",
            type = orderAddress.typeId,
            typeArabicName = orderAddress.typeArabicName ?: "",
            typeEnglishName = orderAddress.typeEnglishName ?: "",
            zipCode = orderAddress.zipCode ?: ""
        ),
        orderScheduledOn = mappedScheduleDate,
        paymentType = when (payment.paymentMethodType) {
            // These 1 to 5 codes match the ones used when changing the payment method.
            PaymentMethodType.CASH -> 1
            PaymentMethodType.CREDIT_CARD -> 2
            PaymentMethodType.APPLE_PAY -> 3
            PaymentMethodType.TAMARA -> 4
            PaymentMethodType.SAMSUNG_PAY -> 5
            else -> 2 // Unknown or missing methods fall back to credit card
        },
        savedCardId = payment.savedCardId,
        useWalletBalance = isWalletBalanceUsed
    )
}
