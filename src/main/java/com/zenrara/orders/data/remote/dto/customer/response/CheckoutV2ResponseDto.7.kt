package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

@Serializable
class CheckoutV2ResponseDto {

    @Serializable
    class CartResponseDto {

        /**
         * Both fields default to null, so a cart item without quantity or status still decodes.
         */
        @Serializable
        data class CartItemDto(
            private val quantity: Int? = null,
            private val status: Int? = null
        ) {

            /**
             * Every property defaults to null, so a key missing from the JSON decodes as null
             * instead of failing the whole object. The plugin still reads and writes these private
             * properties, but other code can't read them.
             */
            @Serializable
            data class ProductDto(
                private val arabicName: String? = null,
                private val englishName: String? = null,
                private val arabicDescription: String? = null,
                private val englishDescription: String? = null,
                private val sku: String? = null,
                private val price: Double? = null,
                private val originalPrice: Double? = null,
                private val tax: Double? = null,
                private val taxType: Double? = null,
                private val defaultImage: String? = null,
                private val commissionValue: Double? = null,
                private val isHidden: Boolean? = null,
                private val isSoldOut: Boolean? = null,
                private val quantity: Int? = null,
                private val returnable: Boolean? = null,
                private val productIntegrationId: String? = null,
                private val variantIntegrationId: String? = null,
                private val status: Int? = null,
                private val productType: Int? = null,
                private val branchId: String? = null,
                private val storeId: String? = null,
                private val selectedVariantOptions: List<SelectedVariantOptionDto>? = null,
                private val isHaveValidDiscount: Boolean? = null,
                private val discount: DiscountDto? = null,
                private val totalOriginalPrice: Double? = null
            )
        }
    }
}
