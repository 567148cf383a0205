package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

/**
 * Every property here and in the nested classes defaults to null, so a response missing any key
 * still decodes; callers must check for null at each level.
 */
@Serializable
data class GetOrderMerchantResponseDto( val state : GetOrderMerchantResponseDtoItem? = null) {
    @Serializable
    data class GetOrderMerchantResponseDtoItem(
        val id: Int? = null,
        val address: String? = null,
        val orderCode: String? = null,
        val orderDate: String? = null,
        val customerName: String? = null,
        val googleLocation: String? = null,
        val orderActions: List<OrderActionDto>? = null,
    ) {
            /**
             * orderActions can be null or an empty list, and callers may need to handle both.
             */
            @Serializable
            data class OrderActionDto(
                val createdOn: String? = null,
                val id: Int? = null,
                val note: String? = null,
                val orderStatus: OrderStatusDto? = null,
                val orderStatusByUserId: String? = null,
                val timingInSeconds: Int? = null,
            ) {
                @Serializable
                data class OrderStatusDto(
                    val id: Int? = null,
                    val name: String? = null,
                    val arabicName: String? = null,
                    val englishName: String? = null
                )
            }
        }
}
