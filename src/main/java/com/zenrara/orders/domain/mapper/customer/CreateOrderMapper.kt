/*
 * Converts a CreateOrderRequest into the two request bodies the order API takes: the
 * order-creation body and the coupon-check body. Both paths turn the order type and payment method
 * into integer codes and format the optional schedule as text. They attach gift-receiver details
 * only for gift orders and choose the address by order type. Each builder hands payment mapping to
 * its own Payment converter, and the two builders share no state.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.orders.data.remote.dto.customer.request.CheckCouponRequestDto
import com.zenrara.orders.data.remote.dto.customer.request.CreateOrderRequestDto
import com.zenrara.orders.domain.model.customer.CreateOrderRequest
import com.zenrara.orders.presentation.customer.createOrder.data.UiOrderType
import com.zenrara.payment.domain.model.PaymentMethodType
import kotlinx.datetime.LocalDateTime

/**
 * Builds the order-creation body. cartId and notes pass through unchanged, and most nullable text
 * fields become empty strings instead of being sent as null.
 */
internal fun CreateOrderRequest.toRequestDto(): CreateOrderRequestDto {
    // Gift orders share delivery's code 1, so only isGiftOrder in the result tells the two apart.
    val orderTypeValue = when (orderType) {
        UiOrderType.DELIVERY -> 1
        UiOrderType.PICKUP -> 2
        UiOrderType.GIFT -> 1
    }

    // Gift orders are never scheduled
    val orderSchedule = orderScheduleDay?.takeIf { orderType != UiOrderType.GIFT }?.let { date ->
        orderScheduleTime?.let { time ->
            LocalDateTime(date, time)
                .toString()
                .replace("T", " ") + ":00"
        }
    } ?: ""

    // Receiver details are sent only for gift orders. A missing message, phone or name becomes an
    // empty string, so the object is present even when nothing was filled in.
    val giftReceiverDto = if (orderType == UiOrderType.GIFT) {
        CreateOrderRequestDto.GiftReceiver(
            message = giftInfo.message.orEmpty(),
            mobileNo = giftInfo.recipientPhone.orEmpty(),
            name = giftInfo.recipientName.orEmpty(),
        )
    } else {
        null
    }

    // An unmapped payment method yields a null paymentType here rather than failing.
    val paymentDto = payment.toRequestDto()

    // A gift with a known recipient location sends the entered address with a null id. A gift with
    // an unknown location, or a pickup, sends no address. Delivery sends the address with its id,
    // or 0 when the id is missing.
    val orderAddressDto = when {
        orderType == UiOrderType.GIFT -> {
            if (giftInfo.isRecipientLocationKnown) {
                CreateOrderRequestDto.OrderAddress(
                    addressId = null,
                    city = orderAddress.city.orEmpty(),
                    country = orderAddress.country.orEmpty(),
                    details = orderAddress.details.orEmpty(),
                    latitude = orderAddress.latitude,
                    longitude = orderAddress.longitude,
                    name = orderAddress.name.orEmpty(),
                    province = orderAddress.province.orEmpty(),
                    street = orderAddress.street.orEmpty(),
                    typeArabicName = orderAddress.typeArabicName.orEmpty(),
                    typeEnglishName = orderAddress.typeEnglishName.orEmpty(),
                    zipCode = orderAddress.zipCode.orEmpty(),
                )
            } else {
                // With the recipient's location unknown, no address is sent for the gift.
                null
            }
        }

        orderType == UiOrderType.PICKUP -> null
        else -> {
            // In this branch a missing addressId becomes 0, whereas the gift branch sends null.
            CreateOrderRequestDto.OrderAddress(
                addressId = orderAddress.addressId ?: 0L,
                city = orderAddress.city.orEmpty(),
                country = orderAddress.country.orEmpty(),
                details = orderAddress.details.orEmpty(),
                latitude = orderAddress.latitude,
                longitude = orderAddress.longitude,
                name = orderAddress.name.orEmpty(),
                province = orderAddress.province.orEmpty(),
                street = orderAddress.street.orEmpty(),
                typeArabicName = orderAddress.typeArabicName.orEmpty(),
                typeEnglishName = orderAddress.typeEnglishName.orEmpty(),
                zipCode = orderAddress.zipCode.orEmpty(),
            )
        }
    }

    // couponCode is sent as an empty string when absent.
    return CreateOrderRequestDto(
        cartId = cartId,
        couponCode = couponCode.orEmpty(),
        giftReciever = giftReceiverDto,
        isGiftOrder = orderType == UiOrderType.GIFT,
        orderAddress = orderAddressDto,
        orderScheduledOn = orderSchedule,
        orderType = orderTypeValue,
        payment = paymentDto,
        useWalletBalance = isWalletBalanceUsed,
        notes = notes,
    )
}

/**
 * Maps the payment method to its code: 1 cash, 2 credit card, 3 Apple Pay, 4 Tamara and 5 Samsung
 * Pay. Any other method gives a null paymentType, and savedCardId passes through.
 */
internal fun CreateOrderRequest.Payment.toRequestDto(): CreateOrderRequestDto.Payment {
    return CreateOrderRequestDto.Payment(
        paymentType = when (paymentMethodType) {
            PaymentMethodType.CASH -> 1
            PaymentMethodType.CREDIT_CARD -> 2
            PaymentMethodType.APPLE_PAY -> 3
            PaymentMethodType.TAMARA -> 4
            PaymentMethodType.SAMSUNG_PAY -> 5
            else -> null
        },
        savedCardId = savedCardId,
    )
}

/**
 * Uses the same code table as toRequestDto but produces the coupon-check Payment type, so both
 * tables must change together to keep the codes in step.
 */
internal fun CreateOrderRequest.Payment.toRequestDto2(): CheckCouponRequestDto.Payment {
    return CheckCouponRequestDto.Payment(
        paymentType = when (paymentMethodType) {
            PaymentMethodType.CASH -> 1
            PaymentMethodType.CREDIT_CARD -> 2
            PaymentMethodType.APPLE_PAY -> 3
            PaymentMethodType.TAMARA -> 4
            PaymentMethodType.SAMSUNG_PAY -> 5
            else -> null
        },
        savedCardId = savedCardId,
    )
}

/**
 * Builds the coupon-check body with the same type, gift and address rules as toRequestDto, but
 * without cartId or notes. The schedule here is not filtered by order type, so a gift order keeps
 * it.
 */
internal fun CreateOrderRequest.toCouponRequestDto(): CheckCouponRequestDto {
    val orderTypeValue = when (orderType) {
        UiOrderType.DELIVERY -> 1
        UiOrderType.PICKUP -> 2
        UiOrderType.GIFT -> 1
    }

    // Both day and time must be present, or the schedule is an empty string. The T in
    // LocalDateTime's ISO text becomes a space and seconds are appended, so 14:30 on some day
    // becomes "<day> 14:30:00".
    val orderSchedule = if (orderScheduleDay != null && orderScheduleTime != null) {
        LocalDateTime(orderScheduleDay, orderScheduleTime)
            .toString()
            .replace("T", " ") + ":00"
    } else {
        ""
    }

    val giftReceiverDto = if (orderType == UiOrderType.GIFT) {
        CheckCouponRequestDto.GiftReceiver(
            message = giftInfo.message.orEmpty(),
            mobileNo = giftInfo.recipientPhone.orEmpty(),
            name = giftInfo.recipientName.orEmpty(),
        )
    } else {
        null
    }

    // The coupon-specific converter is needed because the body expects CheckCouponRequestDto's
    // Payment type.
    val paymentDto = payment.toRequestDto2()

    // Same address rules as the order-creation body.
    val orderAddressDto = when {
        orderType == UiOrderType.GIFT -> {
            if (giftInfo.isRecipientLocationKnown) {
                CheckCouponRequestDto.OrderAddress(
                    addressId = null,
                    city = orderAddress.city.orEmpty(),
                    country = orderAddress.country.orEmpty(),
                    details = orderAddress.details.orEmpty(),
                    latitude = orderAddress.latitude,
                    longitude = orderAddress.longitude,
                    name = orderAddress.name.orEmpty(),
                    province = orderAddress.province.orEmpty(),
                    street = orderAddress.street.orEmpty(),
                    typeArabicName = orderAddress.typeArabicName.orEmpty(),
                    typeEnglishName = orderAddress.typeEnglishName.orEmpty(),
                    zipCode = orderAddress.zipCode.orEmpty(),
                )
            } else {
                null
            }
        }

        orderType == UiOrderType.PICKUP -> null
        else -> {
            CheckCouponRequestDto.OrderAddress(
                addressId = orderAddress.addressId ?: 0L,
                city = orderAddress.city.orEmpty(),
                country = orderAddress.country.orEmpty(),
                details = orderAddress.details.orEmpty(),
                latitude = orderAddress.latitude,
                longitude = orderAddress.longitude,
                name = orderAddress.name.orEmpty(),
                province = orderAddress.province.orEmpty(),
                street = orderAddress.street.orEmpty(),
                typeArabicName = orderAddress.typeArabicName.orEmpty(),
                typeEnglishName = orderAddress.typeEnglishName.orEmpty(),
                zipCode = orderAddress.zipCode.orEmpty(),
            )
        }
    }

    return CheckCouponRequestDto(
        couponCode = couponCode.orEmpty(),
        giftReciever = giftReceiverDto,
        isGiftOrder = orderType == UiOrderType.GIFT,
        orderAddress = orderAddressDto,
        orderScheduledOn = orderSchedule,
        orderType = orderTypeValue,
        payment = paymentDto,
        useWalletBalance = isWalletBalanceUsed,
    )
}
