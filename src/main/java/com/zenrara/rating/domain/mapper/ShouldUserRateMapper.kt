/*
 * Turns the should-rate server response into the domain model, replacing each missing field with a
 * fixed default so nothing nullable reaches callers.
 */
package com.zenrara.rating.domain.mapper

import com.zenrara.rating.data.remote.dto.shouldUserRate.response.ShouldUserRateResponseDto
import com.zenrara.rating.domain.model.RatingSuggestion
import com.zenrara.rating.domain.model.ShouldUserRate
import com.pridarex.kmmcommons.utils.ApiMapper

class ShouldUserRateMapper : ApiMapper<ShouldUserRateResponseDto, ShouldUserRate> {
    override fun mapToDomain(apiDTO: ShouldUserRateResponseDto): ShouldUserRate =
        ShouldUserRate(
            shouldUserRate = apiDTO.shouldRate ?: false,
            suggestions = apiDTO.suggestions?.map {
                // Missing ids become Int.MIN_VALUE widened to Long and missing names become "-";
                // every suggestion starts unselected, and a null list yields an empty one.
                RatingSuggestion(
                    id = it.id ?: Int.MIN_VALUE.toLong(),
                    name = it.name ?: "-",
                    isSelected = false
                )
            } ?: emptyList()
        )

}
