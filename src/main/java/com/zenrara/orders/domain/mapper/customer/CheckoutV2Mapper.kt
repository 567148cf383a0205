/*
 * Turns a checkout response DTO into the CheckoutDetailsV2 domain model in one pass, filling every
 * missing field with a fallback: "-" or "" for text, false for flags, empty lists and maps for
 * collections, and MIN_VALUE sentinels for numbers. Integer codes for order types and validation
 * issues become enum values, and date strings become kotlinx.datetime values, falling back to the
 * current UTC date or time. Cart items are passed to a ProductMapper built from the store id.
 * Nothing is kept between calls, so calls can happen in any order.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.orders.data.remote.dto.customer.response.CheckoutV2ResponseDto
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.zenrara.orders.domain.model.customer.CheckoutErrorType
import com.zenrara.orders.domain.model.customer.ValidationIssue
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDate
import kotlinx.datetime.toLocalDateTime

/**
 * Stateless ApiMapper, so one instance can be reused; each call builds its own ProductMapper.
 */
class CheckoutV2Mapper : ApiMapper<CheckoutV2ResponseDto, CheckoutDetailsV2> {
    /**
     * Reads the store, user and cart sections separately, so a missing section only switches its
     * own fields to fallbacks. previousDebt keeps only values above zero, so 0 or a negative debt
     * also gives Double.MIN_VALUE, the smallest positive double. cartType picks the first CartType
     * whose identifier equals the DTO code; a null or unmatched code gives Retail.
     */
    override fun mapToDomain(apiDTO: CheckoutV2ResponseDto): CheckoutDetailsV2 {
        val store = apiDTO.store
        // With no store this is Int.MIN_VALUE widened to Long, while branchId and storeId below
        // fall back to Long.MIN_VALUE.
        val storeId = store?.id ?: Int.MIN_VALUE.toLong()
        // Built once and reused for every cart item, so all products get the same branch id.
        val productMapper = ProductMapper(branchId = storeId)

        // Branch storeId and branchId both come from store.id, and storeName and branchName both
        // come from store.name.
        return CheckoutDetailsV2(
            branch =
                CheckoutDetailsV2.Branch(
                    branchId = store?.id ?: Long.MIN_VALUE,
                    branchName = store?.name ?: "-",
                    storeId = store?.id ?: Long.MIN_VALUE,
                    storeName = store?.name ?: "-",
                    imageUrl =
                        ImageHelper().getImageUrl(store?.logoUrl, ImageHelper.ImageSize.STORE),
                    isOpen = store?.isOpen ?: false,
                    availableSlots =
                        store
                            ?.availableSchedulingTimes
                            ?.map {
                                // Each scheduling entry becomes one map key, so a day that fails
                                // to parse is keyed by today's UTC date.
                                val date =
                                    try {
                                        // Strips every "Z" and parses the rest as an ISO date; a
                                        // null day also gives today's UTC date.
                                        it.day?.replace("Z", "")?.toLocalDate()
                                            ?: Clock.System.now().toLocalDateTime(TimeZone.UTC).date
                                    } catch (e: Throwable) {
                                        // Any parse exception is caught here, so one bad day
                                        // string never fails the whole mapping.
                                        Clock.System.now().toLocalDateTime(TimeZone.UTC).date
                                    }

                                // Null availableTimes becomes an empty list at the return below,
                                // so the day is still kept with no slots.
                                val time =
                                    it.availableTimes?.map { time ->
                                        (
                                            try {
                                                // Each time string loses its "Z" characters and is
                                                // read as a local date-time with no zone conversion.
                                                time
                                                    .replace("Z", "")
                                                    .toLocalDateTime()
                                                    ?: Clock.System
                                                        .now()
                                                        .toLocalDateTime(TimeZone.UTC)
                                            } catch (e: Throwable) {
                                                // An unparsable slot becomes the current UTC moment,
                                                // so the list keeps the same length as the input.
                                                Clock.System
                                                    .now()
                                                    .toLocalDateTime(TimeZone.UTC)
                                            }
                                        )
                                    }
                                // toMap keeps the last pair for a repeated key, so two entries on
                                // the same date, or two days that both fell back to today, leave
                                // only the later slot list.
                                date to (time ?: listOf())
                            }?.toMap() ?: mapOf(),
                    acceptsBuyNowPayLater = store?.acceptsBuyNowPayLater ?: false,
                    options =
                        store?.orderTypes?.map {
                            // The display name is always "-"; only the numeric code is turned into
                            // a type.
                            CheckoutDetailsV2.Branch.OrderType(
                                name = "-",
                                type =
                                    when (it) {
                                        // Codes 1 to 5 map in order to NOW, SCHEDULED, GIFT,
                                        // PICKUP and GLOBAL_SHIPPING; any other code, 0 or 6 for
                                        // example, gives UNKNOWN.
                                        1 -> CheckoutDetailsV2.Branch.OrderType.OrderType.NOW
                                        2 -> CheckoutDetailsV2.Branch.OrderType.OrderType.SCHEDULED
                                        3 -> CheckoutDetailsV2.Branch.OrderType.OrderType.GIFT
                                        4 -> CheckoutDetailsV2.Branch.OrderType.OrderType.PICKUP
                                        5 ->
                                            CheckoutDetailsV2.Branch
                                                .OrderType
                                                .OrderType
                                                .GLOBAL_SHIPPING

                                        else -> CheckoutDetailsV2.Branch.OrderType.OrderType.UNKNOWN
                                    },
                            )
                        } ?: listOf(),
                    hasGiftWrapping = store?.hasGiftWrapping ?: false,
                    giftWrappingFee = store?.giftWrappingFee ?: 0.0,
                ),
            user =
                CheckoutDetailsV2.User(
                    isPrime = apiDTO.user?.isPrime ?: false,
                    walletBalance =
                        apiDTO.user?.walletBalance ?: Double.MIN_VALUE,
                ),
            cart =
                CheckoutDetailsV2.CartDetails(
                    canCheckout = apiDTO.cart?.canCheckout ?: false,
                    checkoutErrorMessage = apiDTO.cart?.checkoutErrorMessage ?: "-",
                    validationIssues =
                        apiDTO.cart?.validationIssues?.map {
                            // A null message becomes an empty string, unlike checkoutErrorMessage,
                            // which falls back to "-".
                            ValidationIssue(
                                message = it.message ?: "",
                                type =
                                    when (it.type) {
                                        // Codes 1 to 4 map to LOCATION, TIME, PAYMENT and CART,
                                        // and any code outside 1 to 6, including null, gives
                                        // OTHER.
                                        1 -> CheckoutErrorType.LOCATION
                                        2 -> CheckoutErrorType.TIME
                                        3 -> CheckoutErrorType.PAYMENT
                                        4 -> CheckoutErrorType.CART
                                        // Codes 5 and 6 both map to GIFT, so the domain model
                                        // cannot tell them apart.
                                        5 -> CheckoutErrorType.GIFT
                                        6 -> CheckoutErrorType.GIFT
                                        else -> CheckoutErrorType.OTHER
                                    },
                            )
                        } ?: listOf(),
                    products =
                        apiDTO.cart?.cartItems?.map {
                            // Items are mapped in server order through the shared productMapper; a
                            // null cartItems list gives no products.
                            productMapper.mapToDomain(it)
                        } ?: listOf(),
                    cartNote = "",
                    isPrimeOrder = apiDTO.cart?.isPrimeOrder ?: false,
                    primeMinimumOrderAmount =
                        apiDTO.cart?.primeMinimumOrderAmount
                            ?: Double.MIN_VALUE,
                    canCheckoutWithBuyNowPayLater = apiDTO.cart?.canCheckoutWithBuyNowPayLater
                        ?: false,
                    buyNowPayLaterMessage = apiDTO.cart?.buyNowPayLaterMessage ?: "",
                    isValidCoupon = apiDTO.cart?.isValidCoupon ?: false,
                    couponMessage = apiDTO.cart?.couponMessage ?: "",
                    amounts =
                        CheckoutDetailsV2.CartDetails.Amounts(
                            totalPrice = apiDTO.cart?.amounts?.totalPrice
                                ?: Double.MIN_VALUE,
                            totalPriceVat = apiDTO.cart?.amounts?.totalPriceVat ?: Int.MIN_VALUE.toDouble(),
                            totalPriceWithoutVat = apiDTO.cart?.amounts?.totalPriceWithoutVat ?: Int.MIN_VALUE.toDouble(),
                            deliveryChargePrice = apiDTO.cart?.amounts?.deliveryChargePrice ?: Int.MIN_VALUE.toDouble(),
                            deliveryChargePriceVat = apiDTO.cart?.amounts?.deliveryChargePriceVat ?: Int.MIN_VALUE.toDouble(),
                            deliveryChargePriceWithoutVat = apiDTO.cart?.amounts?.deliveryChargePriceWithoutVat ?: Int.MIN_VALUE.toDouble(),
                            originalDeliveryChargePrice = apiDTO.cart?.amounts?.originalDeliveryChargePrice ?: Int.MIN_VALUE.toDouble(),
                            totalVat = apiDTO.cart?.amounts?.totalVat ?: Int.MIN_VALUE.toDouble(),
                            totalAmount = apiDTO.cart?.amounts?.totalAmount ?: Int.MIN_VALUE.toDouble(),
                            couponDiscountPrice = apiDTO.cart?.amounts?.couponDiscountPrice ?: Int.MIN_VALUE.toDouble(),
                            deliveryDiscountPrice = apiDTO.cart?.amounts?.deliveryDiscountPrice ?: Int.MIN_VALUE.toDouble(),
                            cashback = apiDTO.cart?.amounts?.cashback ?: Int.MIN_VALUE.toDouble(),
                            walletDiscountPrice = apiDTO.cart?.amounts?.walletDiscountPrice ?: Int.MIN_VALUE.toDouble(),
                            tin = apiDTO.store?.tin ?: "-",
                            previousDebt =
                                apiDTO.cart
                                    ?.amounts
                                    ?.previousDebt
                                    ?.takeIf { it > 0 } ?: Double.MIN_VALUE,
                            primeMinimumOrderAmount =
                                apiDTO.cart?.primeMinimumOrderAmount
                                    ?: Double.MIN_VALUE,
                        ),
                    cartType =
                        CheckoutDetailsV2.CartType.entries.firstOrNull { it.identifier == apiDTO.cart?.cartType }
                            ?: CheckoutDetailsV2.CartType.Retail,
                ),
        )
    }
}
