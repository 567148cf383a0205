/*
 * Converts one API schedule entry into a domain day schedule, replacing each missing field with a
 * fixed default so the result holds no nulls.
 */
package com.zenrara.cart.domain.mapper

import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto.CartBranchDto.BranchScheduleEntryDto
import com.zenrara.cart.domain.model.Cart
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.LocalTime

class BranchScheduleMapper : ApiMapper<BranchScheduleEntryDto, Cart.Branch.DaySchedule> {
    override fun mapToDomain(apiDTO: BranchScheduleEntryDto): Cart.Branch.DaySchedule {
        return Cart.Branch.DaySchedule(
            day = apiDTO.day?: Int.MIN_VALUE,
            dayString = apiDTO.dayString?: "-",
            workingHours = apiDTO.openingHours?.map {
                // A null start or end hour becomes midnight, but a present string that is not a
                // valid ISO time makes LocalTime.parse throw and aborts the mapping.
                Cart.Branch.DaySchedule.WorkingHour(
                    startTime = LocalTime.parse(it.startHour ?: "00:00"),
                    endTime = LocalTime.parse(it.endHour ?: "00:00")
                )
            } ?: emptyList(),
            isClosed = apiDTO.isClosed ?: false,
        )
    }
}
