package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.Serializable

/**
 * Cart response model. The nested CartBranchDto holds a branch's order flags, contact details,
 * location and schedules.
 */
@Serializable
data class CartDetailsResponseDto(
    val id: Long? = null,
) {

    /**
     * Every field is nullable with a null default, so kotlinx.serialization treats each key as
     * optional: a branch object missing any of these keys still decodes, and callers must handle
     * null for every flag, list and coordinate.
     */
    @Serializable
    data class CartBranchDto(
        val isAllowNowDeliveryOrder: Boolean? = null,
        val isAllowScheduledOrder: Boolean? = null,
        val isAllowGiftOrder: Boolean? = null,
        val isAllowPickupOrder: Boolean? = null,
        val isAllowCODOrder: Boolean? = null,
        val acceptsBuyNowPayLater: Boolean? = null,
        val orderTypes: List<BranchOrderTypeDto>? = null,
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
        val schedules: List<BranchScheduleDto>? = null,
    )

}
