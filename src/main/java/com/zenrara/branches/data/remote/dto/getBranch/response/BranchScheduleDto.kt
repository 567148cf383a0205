/*
 * Holds a branch's schedule as decoded by kotlinx.serialization; every field is nullable and
 * defaults to null, so missing keys still decode.
 */
package com.zenrara.branches.data.remote.dto.getBranch.response

import kotlinx.serialization.Serializable

@Serializable
data class BranchScheduleDto(
    val id: Long? = null,
    val branchScheduleDays: List<BranchScheduleEntryDto>? = null,
    val scheduleType: Int? = null,
    val scheduleTypeString: String? = null,
    val arabicScheduleTypeString: String? = null,
    val englishScheduleTypeString: String? = null
)
