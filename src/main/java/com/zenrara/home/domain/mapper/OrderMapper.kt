/*
 * Turns one order item from the remote API into the OrderDetails domain model through the single
 * mapToDomain method that ApiMapper requires. Each field is read with a fallback chain: nested
 * branch or store data first, then flat fields on the item, then a fixed default. Names go through
 * LanguageHelper with English and Arabic candidates. Timestamps are parsed into kotlinx
 * LocalDateTime, and numeric status ids become OrderState values. The mapper keeps no state, so
 * one instance can map any number of items in any order.
 */
package com.zenrara.home.domain.mapper

import com.zenrara.core.utilities.FileHelper
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.home.data.remote.dto.orders.GetOrdersItemDto
import com.zenrara.home.domain.model.OrderDetails
import com.zenrara.home.domain.model.OrderStatus
import com.zenrara.home.domain.model.OrderType
import com.zenrara.location.domain.model.Location
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class OrderMapper : ApiMapper<GetOrdersItemDto, OrderDetails> {
    /**
     * Throws if the id is null, if orderCustomerBranchResponseDto is null, or if its latitude or
     * longitude is null. Every other missing field gets a default instead of failing.
     */
    override fun mapToDomain(apiDTO: GetOrdersItemDto): OrderDetails {

        // The order id is the only field with no fallback, so an item without it fails the whole
        // mapping.
        val orderId = apiDTO.id ?: throw Exception("Order Id cannot be null")
        // Prefers the store id nested in the branch, then the flat storeId. With both null it
        // becomes Long.MIN_VALUE, which callers see in place of null.
        val storeId =
            apiDTO.orderCustomerBranchResponseDto?.orderCustomerStoreResponseDto?.id
                ?: apiDTO.storeId
                ?: Long.MIN_VALUE

        // The store name comes only from the nested store object. A missing language value is
        // replaced by "-", so LanguageHelper never receives null here.
        val storeName = LanguageHelper.getLocalizedValue(
            apiDTO.orderCustomerBranchResponseDto?.orderCustomerStoreResponseDto?.englishName
                ?: "-",
            apiDTO.orderCustomerBranchResponseDto?.orderCustomerStoreResponseDto?.arabicName
                ?: "-",
        )

        // Uses the same fallback order as storeId: the nested branch id, then the flat branchId,
        // then Long.MIN_VALUE.
        val branchId = apiDTO.orderCustomerBranchResponseDto?.id ?: apiDTO.branchId ?: Long.MIN_VALUE

        val branchName = LanguageHelper.getLocalizedValue(
            apiDTO.orderCustomerBranchResponseDto?.englishName ?: "-",
            apiDTO.orderCustomerBranchResponseDto?.arabicName ?: "-"
        )

        // The non-null assertions make the branch and its coordinates required. A missing value
        // throws NullPointerException here.
        val branchLocation = Location(
            apiDTO.orderCustomerBranchResponseDto!!.latitude!!,
            apiDTO.orderCustomerBranchResponseDto!!.longitude!!
        )
        // The logo URL may be null and is passed to ImageHelper unchanged, with the STORE size.
        val imageUrl = ImageHelper().getImageUrl(
            apiDTO.orderCustomerBranchResponseDto!!.orderCustomerStoreResponseDto?.logoUrl,
            ImageHelper.ImageSize.STORE
        )

        val createdOn = apiDTO.createdOn
        // Removes every "Z" and then parses the text as a local date-time. Both a null value and a
        // parse error fall back to the current moment read in UTC, so createdOn is never null.
        val createdOnDate = runCatching {
            createdOn?.replace("Z", "")?.toLocalDateTime()
                ?: Clock.System.now().toLocalDateTime(TimeZone.UTC)
        }.getOrElse { Clock.System.now().toLocalDateTime(TimeZone.UTC) }

        val updatedOn = apiDTO.updatedOn
        // Parsed the same way as createdOn, with the same fallback to the current UTC time.
        val updatedOnDate = runCatching {
            updatedOn?.replace("Z", "")?.toLocalDateTime()
                ?: Clock.System.now().toLocalDateTime(TimeZone.UTC)
        }.getOrElse { Clock.System.now().toLocalDateTime(TimeZone.UTC) }

        val userMobile = apiDTO.mobileNo ?: "-"

        val orderScheduledOn = apiDTO.orderScheduledOn
        // Unlike the two timestamps above, a missing or unparsable schedule gives null rather than
        // the current time.
        val orderScheduledOnDate = runCatching {
            orderScheduledOn?.replace("Z", "")?.toLocalDateTime()
        }.getOrElse { null }
        val isGiftOrder = apiDTO.isGiftOrder ?: false
        val giftWrapPrice =
            apiDTO.orderCustomerBranchResponseDto?.giftWrappingFee ?: 0.0

        // These permission flags default to false when the API omits them.
        val canCancelOrder = apiDTO.canCancelOrder ?: false
        val canTrackOrder = apiDTO.canTrackOrder ?: false
        val canReturnOrder = apiDTO.canReturnOrder ?: false
        val canReviewOrder = apiDTO.canReviewOrder ?: false
        val canReorder = apiDTO.canReorder ?: false
        // Unlike the flags above, canChangePaymentMethod and showPaymentButton default to true
        // when absent.
        val canChangePaymentMethod = apiDTO.canChangePaymentMethod ?: true
        val showPaymentButton = apiDTO.showPaymentButton ?: true
        // Goes through the same non-null branch assertion as the coordinates. A null interval
        // becomes 0 and is passed on as minutes.
        val timeoutInterval =
            apiDTO.orderCustomerBranchResponseDto!!.timeoutInterval ?: 0
        // The stored id falls back to Int.MIN_VALUE. The state below switches on the raw nullable
        // id, so a null id yields UNKNOWN.
        val orderStatusId = apiDTO.orderStatusId ?: Int.MIN_VALUE

        // Uses a fixed table for ids 1 to 11. For example, 7 gives REJECTED, while 0 or 12 gives
        // UNKNOWN.
        val orderStatus = when (apiDTO.orderStatusId) {
            1 -> OrderDetails.OrderState.NEW
            2 -> OrderDetails.OrderState.ACCEPTED
            3 -> OrderDetails.OrderState.READY
            4 -> OrderDetails.OrderState.OUT_FOR_DELIVERY
            5 -> OrderDetails.OrderState.DELIVERED
            6 -> OrderDetails.OrderState.PICKED_UP
            7 -> OrderDetails.OrderState.REJECTED
            8 -> OrderDetails.OrderState.CANCELED
            9 -> OrderDetails.OrderState.TIMED_OUT
            10 -> OrderDetails.OrderState.NOT_DELIVERED
            11 -> OrderDetails.OrderState.NOT_PICKED_UP
            else -> OrderDetails.OrderState.UNKNOWN
        }

        // The status name is always empty; only the id and the derived state carry information.
        val orderStatusObj = OrderStatus(
            id = orderStatusId,
            name = "",
            orderState = orderStatus
        )

        // The type id is taken from the nested orderType, then orderTypeId, then 1. The name is
        // empty when the nested object is absent.
        val orderTypeObj = OrderType(
            id = apiDTO.orderType?.id ?: apiDTO.orderTypeId ?: 1,
            name = apiDTO.orderType?.name ?: "",
        )


        // A null invoiceUrl is passed to FileHelper as is.
        val invoiceFileUrl = FileHelper().getFileUrl(
            apiDTO.invoiceUrl
        )

        // Each missing amount becomes Int.MIN_VALUE as a Double, -2147483648.0, not 0.0. Code
        // reading these fields must treat that value as absent before summing or displaying it.
        val totalPrice = apiDTO.totalPrice ?: Int.MIN_VALUE.toDouble()
        val totalPriceVat = apiDTO.totalPriceVat ?: Int.MIN_VALUE.toDouble()
        val totalPriceWithoutVat = apiDTO.totalPriceWithoutVat ?: Int.MIN_VALUE.toDouble()
        val deliveryChargePrice = apiDTO.deliveryChargePrice ?: Int.MIN_VALUE.toDouble()
        val deliveryChargePriceVat = apiDTO.deliveryChargePriceVat ?: Int.MIN_VALUE.toDouble()
        val deliveryChargePriceWithoutVat = apiDTO.deliveryChargePriceWithoutVat ?: Int.MIN_VALUE.toDouble()
        val originalDeliveryChargePrice = apiDTO.originalDeliveryChargePrice ?: Int.MIN_VALUE.toDouble()
        val totalVat = apiDTO.totalVat ?: Int.MIN_VALUE.toDouble()
        val totalAmount = apiDTO.totalAmount ?: Int.MIN_VALUE.toDouble()
        val couponDiscountPrice = apiDTO.couponDiscountPrice ?: Int.MIN_VALUE.toDouble()
        val deliveryDiscountPrice = apiDTO.deliveryDiscountPrice ?: Int.MIN_VALUE.toDouble()
        val cashback = apiDTO.cashback ?: Int.MIN_VALUE.toDouble()
        val walletDiscountPrice = apiDTO.walletDiscountPrice ?: Int.MIN_VALUE.toDouble()
        // tin and notes default to "-", but buyNowPayLaterMessage below defaults to an empty
        // string.
        val tin = apiDTO.tin ?: "-"
        val notes = apiDTO.notes ?: "-"
        // Whether buy-now-pay-later is accepted comes from the branch. Whether this order can
        // check out with it comes from the order itself.
        val acceptBuyNowPayLater = apiDTO.orderCustomerBranchResponseDto?.acceptsBuyNowPayLater
            ?: false
        val canCheckoutWithBuyNowPayLater = apiDTO.canCheckoutWithBuyNowPayLater ?: false
        val buyNowPayLaterMessage = apiDTO.buyNowPayLaterMessage ?: ""
        val isPrimeOrder = apiDTO.isPrimeOrder ?: false
        // A rejection name is built for every order. Without orderRejection, both language
        // candidates are "-".
        val rejectionName = LanguageHelper.getLocalizedValue(
            english = apiDTO.orderRejection?.rejectionNameEnglish ?: "-",
            arabic = apiDTO.orderRejection?.rejectionNameArabic ?: "-"
        )

        // The same mobile number fills both phoneNumber and mobilNo.
        return OrderDetails(
            orderId = orderId,
            storeId = storeId,
            storeName = storeName,
            branchId = branchId,
            branchLocation = branchLocation,
            branchName = branchName,
            storeLogoUrl = imageUrl,
            createdOn = createdOnDate,
            updatedOn = updatedOnDate,
            phoneNumber = userMobile,
            orderScheduledOn = orderScheduledOnDate,
            isGiftOrder = isGiftOrder,
            giftWrappingFee = giftWrapPrice,
            canCancelOrder = canCancelOrder,
            canTrackOrder = canTrackOrder,
            canReturnOrder = canReturnOrder,
            canReviewOrder = canReviewOrder,
            canReorder = canReorder,
            canChangePaymentMethod = canChangePaymentMethod,
            showPaymentButton = showPaymentButton,
            timeoutIntervalInMinutes = timeoutInterval,
            orderStatus = orderStatusObj,
            orderType = orderTypeObj,
            mobilNo = userMobile,
            invoiceUrl = invoiceFileUrl,
            totalPrice = totalPrice,
            totalPriceVat = totalPriceVat,
            totalPriceWithoutVat = totalPriceWithoutVat,
            deliveryChargePrice = deliveryChargePrice,
            deliveryChargePriceVat = deliveryChargePriceVat,
            deliveryChargePriceWithoutVat = deliveryChargePriceWithoutVat,
            originalDeliveryChargePrice = originalDeliveryChargePrice,
            totalVat = totalVat,
            totalAmount = totalAmount,
            couponDiscountPrice = couponDiscountPrice,
            deliveryDiscountPrice = deliveryDiscountPrice,
            cashback = cashback,
            walletDiscountPrice = walletDiscountPrice,
            tin = tin,
            notes = notes,
            acceptsBuyNowPayLater = acceptBuyNowPayLater,
            canCheckoutWithBuyNowPayLater = canCheckoutWithBuyNowPayLater,
            buyNowPayLaterMessage = buyNowPayLaterMessage,
            isPrimeOrder = isPrimeOrder,
            rejectionName = rejectionName
        )
    }
}
