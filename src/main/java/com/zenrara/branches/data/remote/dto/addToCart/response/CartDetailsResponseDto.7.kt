package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * cart and branches have no defaults, so decoding fails when either key is absent.
 */
@Serializable
data class CartDetailsResponseDto(
    val cart: CartDto,
    val branches: List<CartBranchDto>
) {

    /**
     * Every field defaults to null, so a branch object missing any key still decodes.
     */
    @Serializable
    data class CartBranchDto(
        val branchId: String? = null,
        val nameEn: String? = null,
        val nameAr: String? = null,

        val workingHours: String? = null,
        val scheduleByDay: List<BranchScheduleEntryDto>? = null,

        val isCurrentlyOpen: Boolean? = null,
        val isManuallyOpen: Boolean? = null,
        val isManuallyClosed: Boolean? = null,
        val addressEn: String? = null,
        val addressAr: String? = null,

        val latitude: Double? = null,
        val longitude: Double? = null,
        val isLocked: Boolean? = null,

        val preparationTimeMinutes: Int? = null
    ) {
        /**
         * openingHours is read from the JSON key "branchScheduleOpeningHours", so renaming the
         * property leaves the wire format unchanged.
         */
        @Serializable
        data class BranchScheduleEntryDto(
            val day: Int? = null,
            val dayString: String? = null,
            val arabicDayString: String? = null,
            val englishDayString: String? = null,
            @SerialName("branchScheduleOpeningHours")
            val openingHours: List<ScheduleOpenHoursDto>? = null,
            val isClosed: Boolean? = null
        )
    }
}
