/*
 * Holds one day of a branch schedule, decoded from JSON by kotlinx.serialization; every field
 * defaults to null, so missing keys still decode.
 */
package com.zenrara.branches.data.remote.dto.getBranch.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The opening hours are read from the JSON key branchScheduleOpeningHours, not openingHours.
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
