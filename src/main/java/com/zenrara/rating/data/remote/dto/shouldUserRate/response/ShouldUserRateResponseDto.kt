/*
 * Serializable reply to the should-rate check, carrying an optional flag and id/name suggestions.
 */
package com.zenrara.rating.data.remote.dto.shouldUserRate.response

import kotlinx.serialization.Serializable

@Serializable
data class ShouldUserRateResponseDto(
    val shouldRate: Boolean? = null,
    val suggestions: List<RatingSuggestionsDto>? = null
) {
    @Serializable
    data class RatingSuggestionsDto(
        val id: Long? = null,
        val name: String? = null
    )
}
