/*
 * Describes the checkout response as a tree of kotlinx.serialization data classes: the root holds
 * optional store, user and cart sections, and each section nests its own DTOs down to product
 * discounts and variant options. Every property is nullable and defaults to null, so a key that is
 * missing from the JSON decodes to null instead of failing. Only the three root keys are
 * capitalised; nested JSON keys either match the Kotlin property name or come from an explicit
 * @SerialName. Nothing here validates, converts or computes values; callers must handle each null
 * themselves.
 */
package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The root keys are matched exactly as "Store", "User" and "Cart", so JSON that uses lowercase
 * keys for these sections would leave all three null.
 */
@Serializable
data class CheckoutV2ResponseDto(
    @SerialName("Store")
    val store: StoreResponseDto? = null,
    @SerialName("User")
    val user: UserResponseDto? = null,
    @SerialName("Cart")
    val cart: CartResponseDto? = null
) {
    @Serializable
    data class CartResponseDto(
        val cartItems: List<CartItemDto>? = null,
        val amounts: AmountsDto? = null,
        val canCheckout: Boolean? = null,
        val checkoutErrorMessage: String? = null,
        val validationIssues: List<ValidationIssueDto>? = null,
        val isPrimeOrder: Boolean? = null,
        val primeMinimumOrderAmount: Double? = null,
        val canCheckoutWithBuyNowPayLater: Boolean? = null,
        val buyNowPayLaterMessage: String? = null,
        val isValidCoupon: Boolean? = null,
        val couponMessage: String? = null,
        val cartType: Int? = null
    ) {
        /**
         * Holds the cart's money figures exactly as the server sends them; no field here is
         * derived from any other.
         */
        @Serializable
        data class AmountsDto(
            val totalPrice: Double? = null,
            val totalPriceVat: Double? = null,
            val totalPriceWithoutVat: Double? = null,
            val originalDeliveryChargePrice: Double? = null,
            val deliveryChargePrice: Double? = null,
            val deliveryChargePriceWithoutVat: Double? = null,
            val deliveryChargePriceVat: Double? = null,
            val walletDiscountPrice: Double? = null,
            val couponDiscountPrice: Double? = null,
            val deliveryDiscountPrice: Double? = null,
            val cashback: Double? = null,
            val totalVat: Double? = null,
            val totalAmount: Double? = null,
            val previousDebt: Double? = null
        )

        /**
         * Each line carries its own unitPrice and totalPrice alongside the nested product's price
         * fields, and nothing in this class links the two sets.
         */
        @Serializable
        data class CartItemDto(
            val id: Long? = null,
            val itemId: String? = null,
            val variantId: String? = null,
            val quantity: Int? = null,
            val unitPrice: Double? = null,
            val totalPrice: Double? = null,
            val itemTypeId: Int? = null,
            val status: Int? = null,
            val product: ProductDto? = null
        ) {
            /**
             * The product's quantity, status and price are separate keys from the cart line's
             * fields of the same names, so each is decoded on its own.
             */
            @Serializable
            data class ProductDto(
                val arabicName: String? = null,
                val englishName: String? = null,
                val arabicDescription: String? = null,
                val englishDescription: String? = null,
                val sku: String? = null,
                val price: Double? = null,
                val originalPrice: Double? = null,
                val tax: Double? = null,
                val taxType: Double? = null,
                val defaultImage: String? = null,
                val commissionValue: Double? = null,
                val isHidden: Boolean? = null,
                val isSoldOut: Boolean? = null,
                val quantity: Int? = null,
                val returnable: Boolean? = null,
                val productIntegrationId: String? = null,
                val variantIntegrationId: String? = null,
                val status: Int? = null,
                val productType: Int? = null,
                val branchId: String? = null,
                val storeId: String? = null,
                val selectedVariantOptions: List<SelectedVariantOptionDto>? = null,
                val isHaveValidDiscount: Boolean? = null,
                val discount: DiscountDto? = null,
                val totalOriginalPrice: Double? = null
            ) {
                /**
                 * startOn and endOn stay plain Strings; no date parsing happens during decoding.
                 */
                @Serializable
                data class DiscountDto(
                    val id: Long? = null,
                    val productIntegrationId: String? = null,
                    val arabicName: String? = null,
                    val englishName: String? = null,
                    val discountType: Int? = null,
                    val discountStatus: Int? = null,
                    val discountValue: Double? = null,
                    val startOn: String? = null,
                    val endOn: String? = null,
                    val limitQuantity: Int? = null,
                    val limitPerUser: Int? = null
                )

                @Serializable
                data class SelectedVariantOptionDto(
                    val varaintOptionValueEnglishName: String? = null,
                    val varaintOptionValueArabicName: String? = null
                )
            }
        }

        @Serializable
        data class ValidationIssueDto(
            @SerialName("type") val type: Int? = null,
            @SerialName("message") val message: String? = null
            
        )
    }

    /**
     * id and storeId, and name and storeName, are distinct keys with different types or values,
     * decoded independently. canCheckout and checkoutErrorMessage also appear on the cart, and
     * nothing here reconciles the two.
     */
    @Serializable
    data class StoreResponseDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("name") val name: String? = null,
        @SerialName("latitude") val latitude: Double? = null,
        @SerialName("longitude") val longitude: Double? = null,
        @SerialName("isOpen") val isOpen: Boolean? = null,
        @SerialName("availableSchedulingTimes") val availableSchedulingTimes: List<AvailableScheduleDto>? = null,
        @SerialName("acceptsBuyNowPayLater") val acceptsBuyNowPayLater: Boolean? = null,
        @SerialName("acceptsGiftOrders") val acceptsGiftOrders: Boolean? = null,
        @SerialName("hasGiftWrapping") val hasGiftWrapping: Boolean? = null,
        @SerialName("giftWrappingFee") val giftWrappingFee: Double? = null,
        @SerialName("orderTypes") val orderTypes: List<Int>? = null,
        @SerialName("storeId") val storeId: Int? = null,
        @SerialName("storeName") val storeName: String? = null,
        @SerialName("logoUrl") val logoUrl: String? = null,
        @SerialName("vatRate") val vatRate: Double? = null,
        @SerialName("deliveryChargePrice") val deliveryChargePrice: Double? = null,
        @SerialName("deliveryChargePriceWithoutVat") val deliveryChargePriceWithoutVat: Double? = null,
        @SerialName("deliveryChargePriceVat") val deliveryChargePriceVat: Double? = null,
        @SerialName("originalDeliveryChargePrice") val originalDeliveryChargePrice: Double? = null,
        @SerialName("tin") val tin: String? = null,
        @SerialName("canCheckout") val canCheckout: Boolean? = null,
        @SerialName("checkoutErrorMessage") val checkoutErrorMessage: String? = null
    ) {
        // Day and times stay as raw strings, with no parsing into time types.
        @Serializable
        data class AvailableScheduleDto(
            val day: String? = null,
            val availableTimes: List<String>? = null
            
        )
    }

    /**
     * When the "User" key is absent, the whole user section is null, not an object whose fields
     * are null.
     */
    @Serializable
    data class UserResponseDto(
        val isPrime: Boolean? = null,
        val walletBalance: Double? = null
        
    )
}
