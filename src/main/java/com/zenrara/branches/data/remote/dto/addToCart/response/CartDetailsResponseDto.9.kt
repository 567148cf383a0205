package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a response missing any key still decodes, with that value left
 * null.
 */
@Serializable
data class CartDetailsResponseDto(
    val id: Long? = null,
    val totalPrice: Double? = null,
    val internalTotalPrice: Double? = null
) {
    @Serializable
    class CartBranchDto {

        /**
         * Hours stay raw strings; nothing here checks their format.
         */
        @Serializable
        data class ScheduleOpenHoursDto(
            val startHour: String? = null,
            val endHour: String? = null
        )
    }

    /**
     * A missing isHaveValidDiscount decodes as false, but an explicit JSON null still gives null,
     * so readers must handle both.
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
        val totalOriginalPrice: Double? = null
    )

}
