/*
 * Serializable rating request body in which stars, suggestions and comment are all optional and
 * default to null.
 */
package com.zenrara.rating.data.remote.dto.submitRating.request

import kotlinx.serialization.Serializable

@Serializable
data class SubmitRatingRequestDto(
    val stars: Double? = null,
    val suggestions: List<Long>? = null,
    val comment: String? = null
)
