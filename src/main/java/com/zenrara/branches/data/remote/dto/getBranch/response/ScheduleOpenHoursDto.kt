/*
 * Holds startHour and endHour, decoded as text under their own names, with a missing key left
 * null.
 */
package com.zenrara.branches.data.remote.dto.getBranch.response

import kotlinx.serialization.Serializable

@Serializable
data class ScheduleOpenHoursDto(
    val startHour: String? = null,
    val endHour: String? = null
)
