/*
 * Turns one merchant order response item into an OrderMerchantDetails domain object, and swaps
 * every absent field for a fixed fallback so nothing null reaches the constructor. Order items and
 * dispatches are handed to OrderItemMapper and OrderDispatcheMapper. Both action ids and status
 * ids go through the same eleven-entry id-to-OrderState table. Timestamps are strings that lose
 * every "Z" and are then parsed as local date-times.
 */
package com.zenrara.orders.domain.mapper.merchant

import com.zenrara.location.domain.model.Location
import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import com.zenrara.orders.domain.model.merchant.OrderMerchantStatus
import com.zenrara.orders.domain.model.merchant.OrderMerchantType
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Holds no fields, so calls to mapToDomain don't affect each other.
 */
class SingleOrderMerchantMapper :
    ApiMapper<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem, OrderMerchantDetails> {

    // Missing numeric values are reported as Int.MIN_VALUE, missing text as "-".
    override fun mapToDomain(apiDTO: GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem): OrderMerchantDetails {
        // Both nested mappers are made anew on each call, and no state lives beyond that call.
        val orderItemMapper = OrderItemMapper()
        val orderDispatcherMapper = OrderDispatcheMapper()

        // The arguments are positional, so their order must match the OrderMerchantDetails
        // constructor. Many neighbours share a type, such as the String ids and names or the
        // Double prices, so swapping two of them still compiles but shifts the values silently.
        return OrderMerchantDetails(
            apiDTO.id ?: Int.MIN_VALUE,
            apiDTO.branchDto?.storeDto?.id ?: "-",
            apiDTO.branchDto?.id ?: "-",
            apiDTO.branchDto?.storeDto?.name ?: "-",
            apiDTO.fullName ?: "-",
            apiDTO.branchDto?.name ?: "-",
            Location(
                apiDTO.branchDto?.latitude ?: 0.0, apiDTO.branchDto?.longitude ?: 0.0
            ),
            runCatching {
                // A null createdOn gives the current UTC time. If parsing throws, runCatching
                // catches it and getOrDefault returns the current UTC time, so this field always
                // holds a value. The fallback argument is computed even when parsing succeeds.
                apiDTO.createdOn?.replace("Z", "")?.toLocalDateTime()
                    ?: Clock.System.now().toLocalDateTime(TimeZone.UTC)
            }.getOrDefault(Clock.System.now().toLocalDateTime(TimeZone.UTC)),
            OrderMerchantType(apiDTO.orderTypeDto?.id ?: Int.MIN_VALUE,
                              apiDTO.orderTypeDto?.name ?: "-"),
            apiDTO.orderActionDtos?.map {
                // Each action becomes an OrderState. A null element or an id outside 1..11 becomes
                // UNKNOWN, and a null action list becomes an empty list.
                OrderMerchantDetails.OrderAction(
                    when (it?.id) {
                        1 -> OrderMerchantDetails.OrderState.NEW
                        2 -> OrderMerchantDetails.OrderState.ACCEPTED
                        3 -> OrderMerchantDetails.OrderState.READY
                        4 -> OrderMerchantDetails.OrderState.OUT_FOR_DELIVERY
                        5 -> OrderMerchantDetails.OrderState.DELIVERED
                        6 -> OrderMerchantDetails.OrderState.PICKED_UP
                        7 -> OrderMerchantDetails.OrderState.REJECTED
                        8 -> OrderMerchantDetails.OrderState.CANCELED
                        9 -> OrderMerchantDetails.OrderState.TIMED_OUT
                        10 -> OrderMerchantDetails.OrderState.NOT_DELIVERED
                        11 ->
                            OrderMerchantDetails.OrderState.NOT_PICKED_UP

                        else -> OrderMerchantDetails.OrderState.UNKNOWN
                    }
                )
            } ?: emptyList(),
            // true unless the payment status is one of the known ids 1..3
            when (apiDTO.paymentStatusDto?.id) {
                // A missing payment status also lands in the else branch.
                1, 2, 3 -> false
                else -> true
            },
            apiDTO.isGiftOrder ?: false,
            runCatching {
                // Unlike createdOn, a missing or unparseable scheduled time gives null, not the
                // current time.
                apiDTO.orderScheduledOn?.replace("Z", "")?.toLocalDateTime()
            }.getOrNull(),
            if (apiDTO.orderAddressDtos?.isNotEmpty() == true) {
                // The first element may itself be null. In that case every address field takes its
                // fallback, and addressId falls back to 0 rather than Int.MIN_VALUE.
                apiDTO.orderAddressDtos.firstOrNull().let {
                    // The address Location is built only when both latitude and longitude are
                    // present. Otherwise it is null, while a missing branch location becomes 0.0,
                    // 0.0.
                    OrderMerchantDetails.OrderAddress(
                        it?.addressId ?: 0,
                        it?.name ?: "-",
                        it?.street ?: "-",
                        it?.zipCode ?: "-",
                        it?.city ?: "-",
                        it?.province ?: "-",
                        it?.country ?: "-",
                        it?.details ?: "-",
                        if (it?.latitude != null && it.longitude != null) Location(
                            it.latitude
                                ?: 0.0, it.longitude ?: 0.0
                        ) else null
                    )
                }
            } else null,

            apiDTO.autoAcceptAfterMintues ?: Int.MIN_VALUE,

            apiDTO.autoDispatchAfterMintues ?: Int.MIN_VALUE,
            apiDTO.autoDispatchBeforeMintuesForScheduledOrders
                ?: Int.MIN_VALUE,
            apiDTO.autoPickupCanceledAfterMintues
                ?: Int.MIN_VALUE,

            apiDTO.isScheduledOrder ?: false,
            apiDTO.orderItemDtos?.filterNotNull()?.map { orderItemMapper.mapToDomain(it) } ?: emptyList(),
            apiDTO.orderDispatchDtos?.filterNotNull()?.map { orderDispatcherMapper.mapToDomain(it) } ?: emptyList(),
            OrderMerchantStatus(apiDTO.orderStatusDto?.id ?: Int.MIN_VALUE,
                                apiDTO.orderStatusDto?.name ?: "-",
                                when (apiDTO.orderStatusDto?.id) {
                                    // This table copies the action table above, so a change to
                                    // either must be made in both to keep the states the same.
                                    1 -> OrderMerchantDetails.OrderState.NEW
                                    2 -> OrderMerchantDetails.OrderState.ACCEPTED
                                    3 -> OrderMerchantDetails.OrderState.READY
                                    4 -> OrderMerchantDetails.OrderState.OUT_FOR_DELIVERY
                                    5 -> OrderMerchantDetails.OrderState.DELIVERED
                                    6 -> OrderMerchantDetails.OrderState.PICKED_UP
                                    7 -> OrderMerchantDetails.OrderState.REJECTED
                                    8 -> OrderMerchantDetails.OrderState.CANCELED
                                    9 -> OrderMerchantDetails.OrderState.TIMED_OUT
                                    10 -> OrderMerchantDetails.OrderState.NOT_DELIVERED
                                    11 -> OrderMerchantDetails.OrderState.NOT_PICKED_UP
                                    else -> OrderMerchantDetails.OrderState.UNKNOWN
                                }),

            apiDTO.timoutIntervalInMintues ?: Int.MIN_VALUE,

            apiDTO.totalPrice ?: Int.MIN_VALUE.toDouble(),
            apiDTO.totalPriceVat ?: Int.MIN_VALUE.toDouble(),
            apiDTO.totalPriceWithoutVat ?: Int.MIN_VALUE.toDouble(),
            apiDTO.deliveryChargePrice ?: Int.MIN_VALUE.toDouble(),
            apiDTO.deliveryChargePriceVat ?: Int.MIN_VALUE.toDouble(),
            apiDTO.deliveryChargePriceWithoutVat
                ?: Int.MIN_VALUE.toDouble(),

            apiDTO.totalVat ?: Int.MIN_VALUE.toDouble(),
            apiDTO.totalAmount ?: Int.MIN_VALUE.toDouble(),
            apiDTO.deliveryDiscountPrice ?: Int.MIN_VALUE.toDouble(),
            apiDTO.cashback ?: Int.MIN_VALUE.toDouble(),
            apiDTO.walletDiscountPrice ?: Int.MIN_VALUE.toDouble(),

            apiDTO.tin ?: "-",
            apiDTO.notes ?: "-")
    }
}
