package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.Serializable

/**
 * Property names match the snake_case JSON keys as written, so renaming one changes the expected
 * key. Only promo_code and payment_status may be absent; a payload missing any other field fails
 * to decode. Amounts stay as strings here.
 */
@Serializable
data class CartDetailsResponseDto(
    val cart_id: String,
    val items: List<CartItemResponseDto>,
    val subtotal: String,
    val tax: String,
    val total: String,
    val tax_type: String,
    val promo_code: String? = null,
    val currency: String,
    val payment_status: String? = null
) {
    // Every field is optional in the payload and falls back to null.
    @Serializable
    data class CartBranchDto(
        val isAllowNowDeliveryOrder: Boolean? = null,
        val isAllowScheduledOrder: Boolean? = null,
        val isAllowGiftOrder: Boolean? = null,
        val isAllowPickupOrder: Boolean? = null,
        val isAllowCODOrder: Boolean? = null,
        val acceptsBuyNowPayLater: Boolean? = null,
        val orderTypes: List<String>? = null,
        val codSettings: BranchCodDto? = null,
        val id: Long? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val store: CartBranchStoreDto? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val distance: Double? = null,
        val isOpen: Boolean? = null,
        val isExpress: Boolean? = null,
        val contactNumbers: List<String>? = null,
        val schedules: List<String>? = null
    )
}
