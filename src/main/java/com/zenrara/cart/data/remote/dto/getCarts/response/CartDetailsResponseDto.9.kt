package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the JSON decodes to null instead of failing.
 * isValid is the only non-null one and reads true when absent.
 */
@Serializable
data class CartDetailsResponseDto(
    val id: Long? = null,
    val shippingAmount: Double? = null,
    val netPrice: Double? = null,
    val totalPrice: Double? = null,
    val vatTotalPrice: Double? = null,
    val discountTotalPrice: Double? = null,
    val totalQuantity: Int? = null,
    val currency: CartCurrencyDto? = null,
    val branch: CartBranchDto? = null,
    val isValid: Boolean = true,
    val products: List<CartProductDto>? = null,
    val internalNetPrice: Double? = null,
    val internalTotalPrice: Double? = null,
    val restaurant: CartRestaurantDto? = null,
) {

    @Serializable
    data class CartBranchDto(
        val id: Long? = null,
        val scheduleOpenHours: ScheduleOpenHoursDto? = null,
        val scheduleIntervalTime: Int? = null
    ) {
        /**
         * Hours stay raw strings, and no format is checked when decoding.
         */
        @Serializable
        data class ScheduleOpenHoursDto(
            val startHour: String? = null,
            val endHour: String? = null
        )
    }


    /**
     * isHaveValidDiscount defaults to false, so an absent key reads false, but an explicit JSON
     * null still yields null.
     */
    @Serializable
    data class CartProductDto(
        val id: Long? = null,
        val itemId: String? = null,
        val variantId: String? = null,
        val selectedVariantOptions: List<SelectedVariantOptionDto>? = null,
        val quantity: Int? = null,
        val unitPrice: Double? = null,
        val totalPrice: Double? = null,
        val internalUnitPrice: Double? = null,
        val internalTotalPrice: Double? = null,
        val itemName: String? = null,
        val itemArabicName: String? = null,
        val itemEnglishName: String? = null,
        val defaultImage: String? = null,
        val images: List<ProductImageDto>? = null,
        val cartItemStatus: CartItemStatusDto? = null,
        val isHaveValidDiscount: Boolean? = false,
        val discount: ProductDiscountResponseDto? = null,
        val originalPrice: Double? = null,
        val totalOriginalPrice: Double? = null,
    )
}

/**
 * An empty JSON object decodes here with both fields null.
 */
@Serializable
data class MinPriceResponseDto(
    val price: Double? = null,
    val currencySymbol: String? = null,

    )
