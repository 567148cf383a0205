package com.zenrara.home.data.remote.dto.orders

import kotlinx.serialization.Serializable

// OrderBranchResponseDto describes the store branch of an order: its names, location and ordering options.
@Serializable
class GetOrdersItemDto(
    private val id: Long? = null,
) {

    /**
     * Every field is nullable with a null default, so a response missing any key still decodes.
     * Callers must therefore handle null for each value, including isOpen and distance.
     */
    @Serializable
    data class OrderBranchResponseDto(
        val id: Long? = null,
        val orderCustomerStoreResponseDto: OrderStoreResponseDto? = null,
        val name: String? = null,
        val arabicName:String? = null,
        val englishName:String? = null,
        val cityId: Long? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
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
