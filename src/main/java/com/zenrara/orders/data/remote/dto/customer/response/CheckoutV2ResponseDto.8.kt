package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization still reads and writes the private properties, but other code cannot get
 * at them from outside the class.
 */
@Serializable
data class CheckoutV2ResponseDto(
    private val errorMessage: Error
) {

    /**
     * Fields are nullable but have no default, so under a default Json config each key must be
     * present, though its value may be null; a missing key fails decoding.
     */
    @Serializable
    data class CartResponseDto(
        private val isEmpty: Boolean?,
        private val cartItems: List<CartItemDto>?,
        private val branches: List<CartBranchDto>?
    ) {

        /**
         * The item's discount reuses ProductDto.DiscountDto, so both places decode the same shape.
         */
        @Serializable
        data class CartItemDto(
            private val id: Long?,
            private val productId: Long?,
            private val product: ProductDto?,
            private val discount: ProductDto.DiscountDto?,
        ) {
            /**
             * Every field defaults to null, so a product object missing any key still decodes, and
             * an absent key ends up the same as an explicit null.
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
                private val selectedVariantOptions: List<String>? = null,
                private val isHaveValidDiscount: Boolean? = null,
                private val discount: DiscountDto? = null,
                private val totalOriginalPrice: Double? = null,
            ) {
                /**
                 * startOn and endOn stay raw strings; no date parsing happens here.
                 */
                @Serializable
                data class DiscountDto(
                    private val id: Long? = null,
                    private val productIntegrationId: String? = null,
                    private val arabicName: String? = null,
                    private val englishName: String? = null,
                    private val discountType: Int? = null,
                    private val discountStatus: Int? = null,
                    private val discountValue: Double? = null,
                    private val startOn: String? = null,
                    private val endOn: String? = null,
                    private val limitQuantity: Int? = null,
                    private val limitPerUser: Int? = null
                )
            }
        }
    }

}
