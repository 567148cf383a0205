package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.Serializable

// Every property is optional in the serialized form and defaults to null when absent.
@Serializable
data class CartDetailsResponseDto(
    val id: Long? = null,
    val createdOn: String? = null,
    val userId: String? = null,
    val totalPrice: Double? = null,
    val internalTotalPrice: Double? = null,
    val canCheckout: Boolean? = null,
    val checkoutErrorMessage: String? = null,
    val cartItems: List<CartItemDto>? = null,
    val branch: CartBranchDto? = null,
    val isCouponAvailable: Boolean? = null,
    val isPrime: Boolean? = null,
    val primeMinimumOrderAmount: Double? = null
) {
    /**
     * Unlike schedules and the outer cartItems, the orderTypes and contactNumbers lists may hold
     * null entries as well as being absent themselves, so readers must skip null elements. The
     * branch fields follow the same rule as the outer class: a field absent from the payload
     * decodes to null.
     */
    @Serializable
    data class CartBranchDto(
        val isAllowNowDeliveryOrder: Boolean? = null,
        val isAllowScheduledOrder: Boolean? = null,
        val isAllowGiftOrder: Boolean? = null,
        val isAllowPickupOrder: Boolean? = null,
        val isAllowCODOrder: Boolean? = null,
        val acceptsBuyNowPayLater: Boolean? = null,
        val orderTypes: List<BranchOrderTypeDto?>? = null,
        val codSettings: BranchCodDto? = null,
        val id: Long? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val store: CartBranchStoreDto? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val distance: Double? = null,
        val isOpen: Boolean? = null,
        val isExpress: Boolean? = null,
        val contactNumbers: List<String?>? = null,
        val schedules: List<BranchScheduleDto>? = null
    )
}
