/*
 * Carries whether to prompt for a rating, plus suggestions to offer.
 */
package com.zenrara.rating.domain.model

data class ShouldUserRate(
    val shouldUserRate: Boolean, val suggestions: List<RatingSuggestion>
)
