/*
 * Converts a CreateOrderV2Request into the version-2 order-creation body in one pass. The schedule
 * is moved from the device's time zone to a UTC timestamp, and gift details are added only for
 * gift orders. The address and device metadata are always sent. The payment method becomes an
 * integer code with a credit-card fallback, and missing text fields become empty strings rather
 * than nulls.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.orders.data.remote.dto.customer.request.CreateOrderV2RequestDto
import com.zenrara.orders.domain.model.customer.CreateOrderV2Request
import com.zenrara.payment.domain.model.PaymentMethodType
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * The address is built for every order whatever the gift flag, and totalAmount and metadata travel
 * with the order.
 */
internal fun CreateOrderV2Request.toRequestDto(): CreateOrderV2RequestDto {
    // Schedule is sent in UTC
    val orderSchedule = if (orderScheduleDay != null && orderScheduleTime != null) {
        // Day and time are read in the system default zone, then shifted to UTC, so 18:00 on a
        // device at UTC+3 becomes 15:00. LocalDateTime's text omits zero seconds, so ":00Z"
        // completes it as "<day>T15:00:00Z". Without both parts the field is null.
        LocalDateTime(orderScheduleDay, orderScheduleTime)
            .toInstant(TimeZone.currentSystemDefault())
            .toLocalDateTime(TimeZone.UTC)
            .toString() + ":00Z"
    } else {
        null
    }

    // If giftInfo is null, the flags are null and the text fields are empty strings. The sender
    // name is displayed when the gift is not anonymous. mobileNo joins prefix and phone, so "+44"
    // and "7700" give "+447700", and it is null when either part is missing or the phone is blank.
    val giftRecipientDto = if (isGiftOrder) {
        CreateOrderV2RequestDto.GiftRecipientDto(
            isRecipientLocationKnown = giftInfo?.isRecipientLocationKnown,
            isSenderNameDisplayed = giftInfo?.let { !it.isAnonymousGift },
            senderName = giftInfo?.senderName ?: "",
            isGiftWrapped = giftInfo?.isGiftWrapped,
            mobileNo = giftInfo?.recipientPhone?.let { phone ->
                giftInfo?.recipientPhonePrefix?.let { prefix ->
                    if (phone.isNotBlank()) "$prefix$phone" else null
                }
            },
            name = giftInfo?.recipientName ?: "",
            message = giftInfo?.message ?: "",
        )
    } else {
        null
    }

    // addressId falls back to 0, and the address type id is sent alongside its two names.
    val orderAddressDto = CreateOrderV2RequestDto.OrderAddress(
        addressId = orderAddress.addressId ?: 0L,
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
        zipCode = orderAddress.zipCode ?: "",
    )

    // actualLocation is always an object, and with no location its latitude and longitude are
    // null.
    val metadataDto = CreateOrderV2RequestDto.OrderMetadataDto(
        appVersion = metadata.appVersion,
        osType = metadata.osType,
        osVersion = metadata.osVersion,
        deviceManufacturer = metadata.deviceManufacturer,
        deviceModel = metadata.deviceModel,
        actualLocation = CreateOrderV2RequestDto.OrderMetadataDto.LocationDto(
            latitude = metadata.actualLocation?.latitude,
            longitude = metadata.actualLocation?.longitude,
        ),
    )

    // Unmapped or missing payment methods fall back to credit card
    val methodInt: Int =
        when (payment.paymentMethodType) {
            PaymentMethodType.CASH -> 1
            PaymentMethodType.CREDIT_CARD -> 2
            PaymentMethodType.APPLE_PAY -> 3
            PaymentMethodType.TAMARA -> 4
            PaymentMethodType.SAMSUNG_PAY -> 5
            else -> 2
        }

    return CreateOrderV2RequestDto(
        cartId = cartId,
        couponCode = couponCode ?: "",
        isGiftOrder = isGiftOrder,
        giftRecipientInfo = giftRecipientDto,
        orderAddress = orderAddressDto,
        orderScheduledOn = orderSchedule,
        paymentType = methodInt,
        savedCardId = payment.savedCardId,
        useWalletBalance = isWalletBalanceUsed,
        notes = notes,
        totalAmount = totalAmount,
        metadata = metadataDto,
    )
}
