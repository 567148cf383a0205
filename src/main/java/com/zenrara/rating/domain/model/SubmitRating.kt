/*
 * Holds a rating, its suggestions and comment before request conversion.
 */
package com.zenrara.rating.domain.model

data class SubmitRating(
    val rating: Double, val suggestions: List<RatingSuggestion>, val comment: String
)
