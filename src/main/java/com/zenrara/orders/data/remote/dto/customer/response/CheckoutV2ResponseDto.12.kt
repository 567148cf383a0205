package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * The outer class declares no properties, so it encodes as an empty JSON object. StoreResponseDto
 * is nested, not a field, so store data must be decoded with
 * CheckoutV2ResponseDto.StoreResponseDto directly.
 */
@Serializable
class CheckoutV2ResponseDto {
    /**
     * Store section of the checkout response; every field is optional and defaults to null.
     */
    @Serializable
    data class StoreResponseDto(
        val id: Long? = null,
        val name: String? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val isOpen: Boolean? = null,
        val availableSchedulingTimes: List<String>? = null,
        val acceptsBuyNowPayLater: Boolean? = null,
        val acceptsGiftOrders: Boolean? = null,
        val hasGiftWrapping: Boolean? = null,
        val giftWrappingFee: Double? = null,
        val orderTypes: List<String>? = null,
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
