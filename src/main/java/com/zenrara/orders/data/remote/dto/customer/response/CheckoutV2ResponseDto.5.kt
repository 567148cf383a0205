package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any key may be missing from the response. A missing success key
 * decodes as false, which means an incomplete body reads as a failure.
 */
@Serializable
data class CheckoutV2ResponseDto(
    val data: CartResponseDto? = null,
    val success: Boolean = false,
    val message: String? = null,
) {
    /**
     * All fields are nullable with null defaults, so a missing key and an explicit JSON null
     * decode the same way. For example, a null orderAmount cannot be told apart from a total that
     * was never sent.
     */
    @Serializable
    data class CartResponseDto(
        val cartItems: List<CartItemDto>? = null,
        val orderAmount: Double? = null,
        val orderAmountOriginal: Double? = null,
        val discountOnProduct: Double? = null,
        val isHaveValidDiscount: Boolean? = null,
        val productDiscount: ProductDiscountDto? = null,
        val tax: Double? = null,
        val taxPercentage: Double? = null,
        val collectCashAmount: Double? = null,
        val usedCashFromWallet: Double? = null,
        val collectCashType: Int? = null,
        val payLaterMinimumAmount: Double? = null,
        val isDisableCashOnDelivery: Boolean? = null,
        val isBNPLRestrictionAvailable: Boolean? = null,
        val isOnlineAndCodRestrictionEnabled: Boolean? = null
    ) {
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
             * The types of selectedVariantOptions and discount must also be serializable, or no
             * serializer can be generated for this class.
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
            )
        }
    }
}
