package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a response missing any key still decodes instead of throwing.
 * isSuccess may be null, which callers must treat separately from false.
 */
@Serializable
class GetOrderMerchantResponseDto(
    val data: List<GetOrderMerchantResponseDtoItem>? = null,
    val errorMessage: String? = null,
    val errors: List<String>? = null,
    val isSuccess: Boolean? = null
){
    /**
     * This is a plain class, not a data class, so instances compare by identity.
     */
    @Serializable
    class GetOrderMerchantResponseDtoItem(
        val orderItems: List<OrderItemDto>? = null,
        val subTotal: Double? = null,
        val status: String? = null,
        val changedTo: String? = null,
        val orderIntegrationId: Int? = null,
        val color: String? = null,
        val logo: String? = null,
        val merchantName: String? = null,
        val displayName: String? = null,
        val zoneName: String? = null
    ){
        /**
         * quantity is private, so only code inside OrderItemDto can read it, yet it is still
         * decoded from JSON like any constructor property.
         */
        @Serializable
        class OrderItemDto(
            private val quantity: Int? = null
        ){ 
            // Product of an order item; every field is optional and defaults to null.
            @Serializable
            data class ProductDto(
                val arabicDescription: String? = null,
                val arabicName: String? = null,
                val defaultImage: String? = null,
                val discount: DiscountDto? = null,
                val englishDescription: String? = null,
                val englishName: String? = null,
                val images: List<String?>? = null,
                val industry: String? = null,
                val isHaveValidDiscount: Boolean? = null,
                val originalPrice: Double? = null,
                val isHidden: Boolean? = null,
                val isSoldOut: Boolean? = null,
                val price: Double? = null,
                val productIntegrationId: String? = null,
                val productType: Int? = null,
                val quantity: Int? = null,
                val selectedVariantOptionsDto: List<SelectedVariantOptionDto>? = null,
                val sku: String? = null,
                val status: Int? = null,
                val storeIntegrationId: String? = null,
                val variantIntegrationId: String? = null,
            )
        }
    }
}
