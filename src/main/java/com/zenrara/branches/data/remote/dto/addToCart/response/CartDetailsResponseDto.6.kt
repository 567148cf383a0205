package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.Serializable

// The nested CartBranchDto and its BranchScheduleDto describe a branch and its schedule.
@Serializable
data class CartDetailsResponseDto(
    val id: Long? = null,

    ) {
    @Serializable
    data class CartBranchDto(
        val id: Long? = null,

        ) {

        /**
         * Every field defaults to null, so a schedule with missing keys still decodes. Callers
         * must handle a null branchScheduleDays as well as an empty one.
         */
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
