package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except cartProducts is nullable with a null default, so a missing key decodes to
 * null instead of failing. Callers must handle null for each flag and price. cartProducts falls
 * back to an empty list when absent, but an explicit JSON null there fails decoding unless the
 * Json instance coerces input values. Each SerialName pins the wire key, including spellings like
 * countryID, so renaming a property leaves the payload contract unchanged.
 */
@Serializable
data class CartDetailsResponseDto(
    @SerialName("userId") val userId: String? = null,
    @SerialName("userPhone") val userPhone: String? = null,
    @SerialName("userName") val userName: String? = null,
    @SerialName("cartGuid") val cartGuid: String? = null,
    @SerialName("purchaseMethod") val purchaseMethod: String? = null,
    @SerialName("paymentMethod") val paymentMethod: String? = null,
    @SerialName("countryID") val countryID: Long? = null,
    @SerialName("isDefaultCountry") val isDefaultCountry: Boolean? = null,
    @SerialName("countryName") val countryName: String? = null,
    @SerialName("cityId") val cityId: String? = null,
    @SerialName("cityName") val cityName: String? = null,
    @SerialName("discountType") val discountType: String? = null,
    @SerialName("discountValue") val discountValue: Double? = null,
    @SerialName("cartHasValidDiscount") val cartHasValidDiscount: Boolean? = null,
    @SerialName("cartHasProductsBiggerThanMaxOrderAllowed") val cartHasProductsBiggerThanMaxOrderAllowed: Boolean? = null,
    @SerialName("cartHasProductsOutOfStock") val cartHasProductsOutOfStock: Boolean? = null,
    @SerialName("summaryTitle") val summaryTitle: ReferSummaryDto? = null,
    @SerialName("discountCoupon") val discountCoupon: String? = null,
    @SerialName("discountCouponValue") val discountCouponValue: Double? = null,
    @SerialName("averageDeliveryDuration") val averageDeliveryDuration: Int? = null,
    @SerialName("cartProducts") val cartProducts: List<CartProductDto> = emptyList(),
    @SerialName("showOptionsUnavailable") val showOptionsUnavailable: Boolean? = null
) {
    // All product fields decode to null when absent. A null selectedVariantOptions stays distinct
    // from an empty list.
    @Serializable
    data class CartProductDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("itemId") val itemId: String? = null,
        @SerialName("variantId") val variantId: String? = null,
        @SerialName("selectedVariantOptions") val selectedVariantOptions: List<SelectedOptionDto>? = null,
        @SerialName("quantity") val quantity: Int? = null,
        @SerialName("unitPrice") val unitPrice: Double? = null,
        @SerialName("totalPrice") val totalPrice: Double? = null,
        @SerialName("internalUnitPrice") val internalUnitPrice: Double? = null,
        @SerialName("internalTotalPrice") val internalTotalPrice: Double? = null,
        @SerialName("itemName") val itemName: String? = null,
        @SerialName("itemArabicName") val itemArabicName: String? = null,
        @SerialName("itemEnglishName") val itemEnglishName: String? = null,
        @SerialName("defaultImage") val defaultImage: String? = null,
        @SerialName("images") val images: List<String>? = null,
        @SerialName("catItemStatus") val catItemStatus: CartItemStatusDto? = null,
        @SerialName("isHaveValidDiscount") val isHaveValidDiscount: Boolean? = null,
        @SerialName("discount") val discount: ProductDiscountResponseDto? = null,
        @SerialName("originalPrice") val originalPrice: Double? = null,
        @SerialName("totalOriginalPrice") val totalOriginalPrice: Double? = null
    )
}
