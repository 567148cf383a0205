package com.zenrara.home.data.remote.dto.orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so absent JSON keys decode without error.
 */
@Serializable
data class GetOrdersItemDto(
    val id: Long? = null,
) {

    /**
     * The JSON key "store" fills orderCustomerStoreResponseDto; private id, latitude and longitude
     * still decode but can't be read outside this class.
     */
    @Serializable
    data class OrderBranchResponseDto(
        private val id: Long? = null,
        @SerialName("store")
        val orderCustomerStoreResponseDto: OrderStoreResponseDto? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val cityId: Long? = null,
        private val latitude: Double? = null,
        private val longitude: Double? = null,
        val street: String? = null,
        val district: String? = null,
        val zipCode: String? = null,
        val isOpen: Boolean? = null,
        val distance: Double? = null,
        val timeoutInterval: Int? = null,
        val acceptsBuyNowPayLater: Boolean? = null,
        val giftWrappingFee: Double? = null
    )
}
