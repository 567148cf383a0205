/*
 * Flags which follow-ups to show after submitting, plus the message.
 */
package com.zenrara.rating.domain.model

data class SubmitRatingResponse(
    val showInAppRating: Boolean,
    val showSuccessDialog: Boolean,
    val successMessage: String
)
