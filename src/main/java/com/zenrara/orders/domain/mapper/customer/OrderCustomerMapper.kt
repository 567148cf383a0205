/*
 * Converts one customer-order DTO from the orders API into the OrderCustomerDetails domain model,
 * filling any missing field with a fixed default such as "-", false, 0 or a MIN_VALUE number.
 * mapToDomain builds an item mapper tied to the order's branch id and a driver mapper, then fills
 * every domain field in argument order: it parses timestamps, turns numeric and string codes into
 * enums and picks localized names. The same item mapper is passed to getOutOfStockItems, which
 * resolves the rejection's comma-separated item ids against the order's own item list. The class
 * holds no fields. A missing order id, branch object or branch coordinates ends the mapping with
 * an exception rather than a default.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.core.utilities.FileHelper
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.location.domain.model.Location
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.zenrara.orders.domain.model.customer.GiftInfo
import com.zenrara.orders.domain.model.customer.GiftStatus
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails.OrderState
import com.zenrara.orders.domain.model.customer.OrderCustomerProductItems
import com.zenrara.orders.domain.model.customer.OrderCustomerStatus
import com.zenrara.orders.domain.model.customer.OrderCustomerType
import com.zenrara.orders.domain.model.customer.OrderDetailsAddressType
import com.zenrara.orders.domain.model.customer.OrderPaymentStatus
import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentMethodType
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * A mapper that converts a `GetCustomerOrdersItemDto` from the API
 * into an `OrderCustomerDetails` domain model.
 *
 * This class holds the parsing logic, error handling, and default value
 * generation for missing fields.
 */
class OrderCustomerMapper : ApiMapper<GetCustomerOrdersItemDto, OrderCustomerDetails> {
    /**
     * The main mapping function that converts the entire order DTO.
     *
     * Order items and the driver are mapped by their own mappers; out-of-stock items
     * are resolved by a private helper function.
     */

    override fun mapToDomain(apiDTO: GetCustomerOrdersItemDto): OrderCustomerDetails {
        // This branch id prefers the top-level branchId, while the branchId field below prefers
        // the nested branch id. With both null it becomes -2147483648 (Int.MIN_VALUE widened to
        // Long), not the Long.MIN_VALUE used for the field.
        val branchIdInternal = apiDTO.branchId ?: apiDTO.orderCustomerBranchResponseDto?.id ?: Int.MIN_VALUE.toLong()
        // One item mapper instance serves both the order's product list and the out-of-stock list,
        // so both are mapped with the same branch id.
        val orderItemMapper = OrderCustomerProductItemsMapper(branchIdInternal)
        val deliveryBoyMapper = DispatchDriverMapper()
        // Kotlin evaluates these named arguments in the order written, so a null id throws before
        // anything else runs. A null branch object, latitude or longitude throws
        // NullPointerException at the first !!, and timeoutIntervalInMinutes also reads the branch
        // object with !!.
        return OrderCustomerDetails(
            orderId = apiDTO.id ?: throw Exception("Order Id cannot be null"),
            storeId = apiDTO.orderCustomerBranchResponseDto?.orderCustomerStoreResponseDto?.id ?: apiDTO.storeId
                ?: Long.MIN_VALUE,
            branchId = apiDTO.orderCustomerBranchResponseDto?.id ?: apiDTO.branchId ?: Long.MIN_VALUE,
            storeName = LanguageHelper.getLocalizedValue(
                english = apiDTO.orderCustomerBranchResponseDto?.orderCustomerStoreResponseDto?.englishName
                    ?: "-",
                arabic = apiDTO.orderCustomerBranchResponseDto?.orderCustomerStoreResponseDto?.arabicName
                    ?: "-"
            ),
            branchName = LanguageHelper.getLocalizedValue(
                english = apiDTO.orderCustomerBranchResponseDto?.englishName ?: "-",
                arabic = apiDTO.orderCustomerBranchResponseDto?.arabicName ?: "-"
            ),
            branchLocation = Location(
                latitude = apiDTO.orderCustomerBranchResponseDto!!.latitude!!,
                longitude = apiDTO.orderCustomerBranchResponseDto!!.longitude!!
            ),
            storeLogoUrl = ImageHelper().getImageUrl(apiDTO.orderCustomerBranchResponseDto!!.orderCustomerStoreResponseDto?.logoUrl, ImageHelper.ImageSize.STORE),
            createdOn = apiDTO.createdOn?.runCatching {
                // Every "Z" is removed because String.toLocalDateTime accepts only an ISO local
                // date-time with no offset. Any parse failure is caught by runCatching and
                // replaced by the current UTC time, as is a null value.
                replace("Z", "").toLocalDateTime()
            }?.getOrNull() ?: Clock.System.now().toLocalDateTime(timeZone = TimeZone.UTC),
            updatedOn = apiDTO.updatedOn?.runCatching {
                // Same parsing and current-UTC fallback as createdOn, applied to the update
                // timestamp.
                replace("Z", "").toLocalDateTime()
            }?.getOrNull() ?: Clock.System.now().toLocalDateTime(timeZone = TimeZone.UTC),
            phoneNumber = apiDTO.mobileNo ?: "-",
            orderCustomerProductItems = apiDTO.orderCustomerProductItemDtos?.map(orderItemMapper::mapToDomain) ?: listOf(),
            orderCustomerType = OrderCustomerType(
                id = apiDTO.orderType?.id ?: apiDTO.orderTypeId ?: 1,
                name = apiDTO.orderType?.name
                    ?: ""
            ),
            orderScheduledOn = apiDTO.orderScheduledOn?.runCatching {
                // Unlike the two timestamps above, this has no fallback: a null or unparsable
                // schedule leaves orderScheduledOn null.
                replace("Z", "").toLocalDateTime()
            }?.getOrNull(),
            orderAddress = apiDTO.orderCustomerAddressDto?.let {
                // The address exists only when the DTO carries one; otherwise orderAddress is null
                // rather than a default object.
                OrderCustomerDetails.OrderAddress(
                    addressId = it.addressId ?: 0,
                    name = it.name ?: "-",
                    details = it.details ?: "-",
                    type = when (it.type) {
                        // Codes 1 to 3 pick a named type. Any other code, including null, falls to
                        // MAP, so 0 or 4 both map to MAP.
                        1 -> OrderDetailsAddressType.HOME
                        2 -> OrderDetailsAddressType.OFFICE
                        3 -> OrderDetailsAddressType.OTHER
                        else -> OrderDetailsAddressType.MAP
                    },
                    typeStr = LanguageHelper.getLocalizedValue(
                        english = it.typeEnglishName ?: "",
                        arabic = it.typeArabicName ?: ""
                    ),
                    street = it.street ?: "-",
                    zipCode = it.zipCode ?: "-",
                    city = it.city ?: "-",
                    province = it.province ?: "-",
                    country = it.country ?: "-",
                    location = if (it.latitude != null && it.longitude != null) {
                        // A location is set only when both coordinates are present. If either is
                        // missing, location is null.
                        Location(latitude = it.latitude!!, longitude = it.longitude!!)
                    } else null
                )
            },
            isGiftOrder = apiDTO.isGiftOrder ?: false,
            giftInfo = if (apiDTO.isGiftOrder == true) {
                // Gift info is built only when isGiftOrder is exactly true. Null or false gives
                // null even when giftRecipientInfo is present, and a true flag with no recipient
                // info gives an object of "-" and false values.
                GiftInfo(
                    recipientName = apiDTO.giftRecipientInfo?.name ?: "-",
                    recipientPhone = apiDTO.giftRecipientInfo?.mobileNo ?: "-",
                    message = apiDTO.giftRecipientInfo?.message ?: "-",
                    senderName = apiDTO.giftRecipientInfo?.senderName ?: "-",
                    isRecipientLocationKnown = apiDTO.giftRecipientInfo?.isRecipientLocationKnown ?: false,
                    isGiftWrapped = apiDTO.giftRecipientInfo?.isGiftWrapped ?: false,
                    status = when (apiDTO.giftRecipientInfo?.giftAcceptanceStatus) {
                        // Code 0, an unknown code and a null status all give NEW. Only 1 and 2
                        // give another state.
                        0 -> GiftStatus.NEW
                        1 -> GiftStatus.ACCEPTED
                        2 -> GiftStatus.REJECTED
                        else -> GiftStatus.NEW
                    },
                    giftAcceptanceUrl = apiDTO.giftRecipientInfo?.shareUrl ?: "-"
                )
            } else null,
            giftWrappingFee = apiDTO.orderCustomerBranchResponseDto?.giftWrappingFee ?: 0.0,
            couponCode = apiDTO.couponCode ?: apiDTO.coupon?.couponCode ?: "-",
            couponSuccessMsg = apiDTO.coupon?.couponMessage ?: "-",
            canCancelOrder = apiDTO.canCancelOrder ?: false,
            canTrackOrder = apiDTO.canTrackOrder ?: false,
            canReturnOrder = apiDTO.canReturnOrder ?: false,
            canReviewOrder = apiDTO.canReviewOrder ?: false,
            canReorder = apiDTO.canReorder ?: false,
            mobilNo = apiDTO.mobileNo ?: "-",
            dispatchDriverDetails = apiDTO.driverInfo?.let { deliveryBoyMapper.mapToDomain(it) },
            invoiceUrl = FileHelper().getFileUrl(apiDTO.invoiceUrl),
            rejectionReason = apiDTO.orderRejection?.let {
                // When a rejection is present, its out-of-stock items are resolved from this
                // order's own items. Without one, a default reason with an empty list and "-" is
                // used, so rejectionReason is never null.
                OrderCustomerDetails.OrderRejectionReason(
                    rejectionType = it.rejectionType ?: Int.MIN_VALUE,
                    busyForMinutes = it.busyForMinutes ?: Int.MIN_VALUE,
                    outOfStockOrderItems = getOutOfStockItems(apiDTO, orderItemMapper),
                    rejectionName = LanguageHelper.getLocalizedValue(
                        english = it.rejectionNameEnglish ?: "-",
                        arabic = it.rejectionNameArabic ?: "-"
                    )
                )
            } ?: OrderCustomerDetails.OrderRejectionReason(
                rejectionType = Int.MIN_VALUE,
                busyForMinutes = Int.MIN_VALUE,
                outOfStockOrderItems = listOf(),
                rejectionName = "-"
            ),
            totalPrice = apiDTO.totalPrice ?: Int.MIN_VALUE.toDouble(),
            totalPriceVat = apiDTO.totalPriceVat ?: Int.MIN_VALUE.toDouble(),
            totalPriceWithoutVat = apiDTO.totalPriceWithoutVat ?: Int.MIN_VALUE.toDouble(),
            deliveryChargePrice = apiDTO.deliveryChargePrice ?: Int.MIN_VALUE.toDouble(),
            deliveryChargePriceVat = apiDTO.deliveryChargePriceVat ?: Int.MIN_VALUE.toDouble(),
            deliveryChargePriceWithoutVat = apiDTO.deliveryChargePriceWithoutVat ?: Int.MIN_VALUE.toDouble(),
            originalDeliveryChargePrice = apiDTO.originalDeliveryChargePrice ?: Int.MIN_VALUE.toDouble(),
            totalVat = apiDTO.totalVat ?: Int.MIN_VALUE.toDouble(),
            totalAmount = apiDTO.totalAmount ?: Int.MIN_VALUE.toDouble(),
            couponDiscountPrice = apiDTO.couponDiscountPrice ?: Int.MIN_VALUE.toDouble(),
            deliveryDiscountPrice = apiDTO.deliveryDiscountPrice ?: Int.MIN_VALUE.toDouble(),
            cashback = apiDTO.cashback ?: Int.MIN_VALUE.toDouble(),
            walletDiscountPrice = apiDTO.walletDiscountPrice ?: Int.MIN_VALUE.toDouble(),
            tin = apiDTO.tin ?: "-",
            notes = apiDTO.notes ?: "-",
            previousDebt = apiDTO.previousDebt?.takeIf { it > 0 } ?: Double.MIN_VALUE,
            acceptsBuyNowPayLater = apiDTO.orderCustomerBranchResponseDto?.acceptsBuyNowPayLater ?: false,
            canCheckoutWithBuyNowPayLater = apiDTO.canCheckoutWithBuyNowPayLater ?: false,
            buyNowPayLaterMessage = apiDTO.buyNowPayLaterMessage ?: "",
            isPrimeOrder = apiDTO.isPrimeOrder ?: false,
            courierName = apiDTO.externalShipping?.externalCarrierName ?: "-",
            trackingNumber = apiDTO.externalShipping?.externalShippingNumber ?: "-",
            orderCustomerStatus = OrderCustomerStatus(
                id = apiDTO.orderStatusId ?: Int.MIN_VALUE,
                name = "",
                orderState = when(apiDTO.orderStatusId) {
                    // The raw status id is kept in id even when it is unknown. Only codes 1 to 11
                    // get a specific state, and name is always empty.
                    1 -> OrderState.NEW
                    2 -> OrderState.ACCEPTED
                    3 -> OrderState.READY
                    4 -> OrderState.OUT_FOR_DELIVERY
                    5 -> OrderState.DELIVERED
                    6 -> OrderState.PICKED_UP
                    7 -> OrderState.REJECTED
                    8 -> OrderState.CANCELED
                    9 -> OrderState.TIMED_OUT
                    10 -> OrderState.NOT_DELIVERED
                    11 -> OrderState.NOT_PICKED_UP
                    else -> OrderState.UNKNOWN
                }
            ),
            payment = OrderCustomerDetails.Payment(
                paymentMethodType = when(apiDTO.paymentTypeId) {
                    // Payment type ids 1 to 5 map to named methods. Any other id, including null,
                    // becomes OTHER.
                    1 -> PaymentMethodType.CASH
                    2 -> PaymentMethodType.CREDIT_CARD
                    3 -> PaymentMethodType.APPLE_PAY
                    4 -> PaymentMethodType.TAMARA
                    5 -> PaymentMethodType.SAMSUNG_PAY
                    else -> PaymentMethodType.OTHER
                },
                savedCardId = apiDTO.paymentCard?.id,
                paymentStatus = when(apiDTO.paymentStatusId) {
                    // Only ids 1 to 3 mean an unpaid state. Every other value, including a null
                    // paymentStatusId, maps to PAID.
                    1 -> OrderPaymentStatus.PENDING
                    2 -> OrderPaymentStatus.WAITING
                    3 -> OrderPaymentStatus.NOT_PAID
                    else -> OrderPaymentStatus.PAID
                }
            ),
            paymentCard = apiDTO.paymentCard?.let {
                // Card details exist only when the DTO has a card. The holder name is always "-",
                // and last4 "1234" becomes "**** **** **** 1234".
                OrderCustomerDetails.CardDetails(
                    id = it.id ?: "",
                    cardHolderName = "-",
                    cardNumber = if (it.last4.isNullOrEmpty()) "-" else "**** **** **** ${it.last4}",
                    expiryDate = it.runCatching {
                        // The day is fixed at 1. A missing year or month becomes Int.MIN_VALUE,
                        // and an invalid month such as that or 13 makes the LocalDate constructor
                        // throw. runCatching turns that into today's UTC date. Below, an
                        // unrecognized or null scheme string maps to VISA.
                        LocalDate(year = expiryYear ?: Int.MIN_VALUE, monthNumber = expiryMonth ?: Int.MIN_VALUE, 1)
                    }.getOrNull() ?: Clock.System.now().toLocalDateTime(timeZone = TimeZone.UTC).date,
                    scheme = when(it.scheme) {
                        "Visa" -> CardScheme.VISA
                        "Mastercard" -> CardScheme.MASTERCARD
                        "AmericanExpress" -> CardScheme.AMERICAN_EXPRESS
                        "Mada" -> CardScheme.MADA
                        else -> CardScheme.VISA
                    },
                    provider = it.provider ?: "-"
                )
            },
            canChangePaymentMethod = apiDTO.canChangePaymentMethod ?: true,
            showPaymentButton = apiDTO.showPaymentButton ?: true,
            timeoutIntervalInMinutes = apiDTO.orderCustomerBranchResponseDto!!.timeoutInterval ?: 0
        )
    }

    /**
     * Safely extracts and maps a list of out-of-stock items from the rejection details.
     *
     * It parses a comma-separated string of item IDs and maps each matching order item
     * DTO to an `OrderCustomerProductItems` object.
     */
    private fun getOutOfStockItems(
        apiDTO: GetCustomerOrdersItemDto,
        orderItemMapper: OrderCustomerProductItemsMapper
    ): List<OrderCustomerProductItems> {
        // With no out-of-stock id string, the result is an empty list and the order items are not
        // scanned.
        if (apiDTO.orderRejection?.outOfStockOrderItems == null) return listOf()
        // Items are appended in the order their ids appear in the string, not in the order's item
        // order.
        val outOfStockOrderItems = mutableListOf<OrderCustomerProductItems>()

        // trim strips only the ends of the whole string, and each piece is compared raw with the
        // item id's toString. "3,5" against items 3, 5 and 7 yields items 3 and 5. In "3, 5" the
        // piece " 5" matches nothing. A repeated id adds the same item twice.
        apiDTO.orderRejection?.outOfStockOrderItems?.trim()?.split(",")?.forEach { itemId ->
            val orderItem = apiDTO.orderCustomerProductItemDtos?.firstOrNull { it.id.toString() == itemId }
            // An id with no matching order item, or a null item list, is skipped without error.
            orderItem?.let {
                // Each matched item goes through the same branch-bound mapper as the main product
                // list, so both lists map identically.
                outOfStockOrderItems.add(orderItemMapper.mapToDomain(it))
            }
        }

        // toList returns a read-only copy, so callers cannot add to the working list.
        return outOfStockOrderItems.toList()
    }
}
