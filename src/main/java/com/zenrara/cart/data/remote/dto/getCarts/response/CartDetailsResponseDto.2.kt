package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Cart returned by the carts endpoint; every field is optional and defaults to null.
@Serializable
data class CartDetailsResponseDto(
    @SerialName("id")
    val id: Long? = null,
    @SerialName("createdOn")
    val createdOn: String? = null,
    @SerialName("userId")
    val userId: String? = null,
    @SerialName("totalPrice")
    val totalPrice: Double? = null,
    @SerialName("internalTotalPrice")
    val internalTotalPrice: Double? = null,
    @SerialName("canCheckout")
    val canCheckout: Boolean? = null,
    @SerialName("checkoutErrorMessage")
    val checkoutErrorMessage: String? = null,
    @SerialName("cartItems")
    val cartItems: List<CartItemDto>? = null,
    @SerialName("branch")
    val branch: CartBranchDto? = null,
    @SerialName("isCouponAvailable")
    val isCouponAvailable: Boolean? = null,
    @SerialName("isPrime")
    val isPrime: Boolean? = null,
    @SerialName("primeMinimumOrderAmount")
    val primeMinimumOrderAmount: Double? = null,
    @SerialName("cartType")
    val cartType: Int? = null
) {

    @Serializable
    data class CartBranchDto(
        @SerialName("isAllowNowDeliveryOrder")
        val isAllowNowDeliveryOrder: Boolean? = null,
        @SerialName("isAllowScheduledOrder")
        val isAllowScheduledOrder: Boolean? = null,
        @SerialName("isAllowGiftOrder")
        val isAllowGiftOrder: Boolean? = null,
        @SerialName("isAllowPickupOrder")
        val isAllowPickupOrder: Boolean? = null,
        @SerialName("isAllowCODOrder")
        val isAllowCODOrder: Boolean? = null,
        @SerialName("acceptsBuyNowPayLater")
        val acceptsBuyNowPayLater: Boolean? = null,
        @SerialName("orderTypes")
        val orderTypes: List<BranchOrderTypeDto?>? = null,
        @SerialName("codSettings")
        val codSettings: BranchCodDto? = null,
        @SerialName("id")
        val id: Long? = null,
        @SerialName("name")
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        @SerialName("store")
        val store: CartBranchStoreDto? = null,
        @SerialName("latitude")
        val latitude: Double? = null,
        @SerialName("longitude")
        val longitude: Double? = null,
        @SerialName("distance")
        val distance: Double? = null,
        @SerialName("isOpen")
        val isOpen: Boolean? = null,
        @SerialName("isExpress")
        val isExpress: Boolean? = null,
        @SerialName("contactNumbers")
        val contactNumbers: List<String?>? = null,
        @SerialName("schedules")
        val schedules: List<BranchScheduleDto>? = null
    )
}
