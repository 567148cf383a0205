package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.Serializable

/**
 * The "id" key must be present in the JSON, though it may be null, because it has no default.
 * CartBranchDto's fields all default to null, so missing keys decode as null.
 */
@Serializable
data class CartDetailsResponseDto(
    private val id: Long?
) {
    // A cart's branch and its order settings.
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
        val schedules: List<BranchScheduleDto>? = null
    )

}
