package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so kotlinx.serialization decodes responses that omit any key
 * instead of throwing.
 */
@Serializable
data class CartDetailsResponseDto(
    val id: Long? = null,
) {

    @Serializable
    data class CartBranchDto(
        val id: Long? = null,
    ) {
        @Serializable
        data class BranchScheduleDto(
            val id: Long? = null,

            val branchScheduleDays: List<BranchScheduleEntryDto>? = null,
            val scheduleType: Int? = null,
            val scheduleTypeString: String? = null,
            val arabicScheduleTypeString: String? = null,
            val englishScheduleTypeString: String? = null,
        )
    }
}
