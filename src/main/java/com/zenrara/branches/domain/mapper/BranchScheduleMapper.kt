/*
 * Converts one schedule day entry into a DaySchedule by parsing each opening hour's start and end
 * strings with kotlinx LocalTime.parse. A missing day becomes Int.MIN_VALUE, missing text becomes
 * "-", a missing hour becomes "00:00" and a null hours list becomes an empty one.
 */
package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.getBranch.response.BranchScheduleEntryDto
import com.zenrara.branches.domain.model.Branch
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.LocalTime

internal class BranchScheduleMapper : ApiMapper<BranchScheduleEntryDto, Branch.DaySchedule> {
    override fun mapToDomain(apiDTO: BranchScheduleEntryDto): Branch.DaySchedule {
        return Branch.DaySchedule(
            day = apiDTO.day ?: Int.MIN_VALUE,
            dayString = apiDTO.dayString ?: "-",
            workingHours = apiDTO.openingHours?.map {
                Branch.DaySchedule.WorkingHour(
                    startTime = LocalTime.parse(it.startHour ?: "00:00"),
                    endTime = LocalTime.parse(it.endHour ?: "00:00")
                )
            } ?: emptyList(),
            isClosed = apiDTO.isClosed ?: false
        )
    }
}
