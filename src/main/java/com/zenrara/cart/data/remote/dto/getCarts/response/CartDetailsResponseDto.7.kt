package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a response missing any key still decodes; readers must handle
 * null for each value.
 */
@Serializable
data class CartDetailsResponseDto(

    val id: String? = null,
    val name: String? = null,
    val userId: String? = null,
    val totalItems: Int? = null,
    val totalAmount: Double? = null,
    val items: List<CartItemResponseDto>? = null
) {

    /**
     * An empty companion object lets extension functions be called on the class name.
     */
    companion object {
    }

    @Serializable
    data class CartBranchDto(
        val id: String? = null,
        val nameEn: String? = null,
        val nameAr: String? = null,
        val lat: Double? = null,
        val lng: Double? = null,
        val isSchedule: Boolean? = null,
        val phone: String? = null,
        val openingHours: List<BranchScheduleEntryDto>? = null
    ) {
        companion object {
        }

        /**
         * The openingHours property is read from and written to the JSON key
         * branchScheduleOpeningHours, not openingHours.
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
        ) {
            companion object {}
        }
    }

}
