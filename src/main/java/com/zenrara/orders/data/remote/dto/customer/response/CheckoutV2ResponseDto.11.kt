package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * success and message have no defaults, so decoding fails when either key is absent; data may be
 * missing or null.
 */
@Serializable
data class CheckoutV2ResponseDto(
    val success: Boolean,
    val data: CheckoutV2ResponseDataDto? = null,
    val message: String,
) {
    /**
     * Every field defaults to null, so a store object with any subset of keys still decodes, and
     * callers must handle each value being absent.
     */
    @Serializable
    data class StoreResponseDto(
        val id: Long? = null,
        val name: String? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val isOpen: Boolean? = null,
        val availableSchedulingTimes: List<AvailableScheduleDto>? = null,
        val acceptsBuyNowPayLater: Boolean? = null,
        val acceptsGiftOrders: Boolean? = null,
        val hasGiftWrapping: Boolean? = null,
        val giftWrappingFee: Double? = null,
        val orderTypes: List<Int>? = null,
        val storeId: Int? = null,
        val storeName: String? = null,
        val logoUrl: String? = null,
        val vatRate: Double? = null,
        val deliveryChargePrice: Double? = null,
        val deliveryChargePriceWithoutVat: Double? = null,
        val deliveryChargePriceVat: Double? = null,
        val originalDeliveryChargePrice: Double? = null,
        val tin: String? = null,
        val canCheckout: Boolean? = null,
        val checkoutErrorMessage: String? = null
    )
}
