/*
 * Serializable rating-submission response holding two nullable Boolean flags and a message string,
 * each null when missing from the payload.
 */
package com.zenrara.rating.data.remote.dto.submitRating.response

import kotlinx.serialization.Serializable

@Serializable
data class SubmitRatingResponseDto(
    val showInAppRating: Boolean? = null,
    val showSuccessDialog: Boolean? = null,
    val successMessage: String? = null
)
