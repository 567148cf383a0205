/*
 * Turns the submit-rating response into domain flags and a message, filling absent fields with
 * defaults and choosing a localized fallback text from the submitted rating.
 */
package com.zenrara.rating.domain.mapper

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.rating.data.remote.dto.submitRating.response.SubmitRatingResponseDto
import com.zenrara.rating.domain.model.SubmitRatingResponse
import com.pridarex.kmmcommons.utils.ApiMapper

/**
 * The rating is read only to pick the fallback message when the server sends none.
 */
class SubmitRatingMapper(
    val rating: Double
) : ApiMapper<SubmitRatingResponseDto, SubmitRatingResponse> {
    /**
     * A missing showSuccessDialog defaults to showing the dialog, while a missing showInAppRating
     * defaults to not showing the prompt.
     */
    override fun mapToDomain(apiDTO: SubmitRatingResponseDto): SubmitRatingResponse =
        SubmitRatingResponse(
            showInAppRating = apiDTO.showInAppRating ?: false,
            showSuccessDialog = apiDTO.showSuccessDialog ?: true,
            successMessage = apiDTO.successMessage ?: run {
                // English text first, Arabic text second
                if (rating == 5.0) {
                    // Only a rating of exactly 5.0 gets this text; 4.5 or 4.9 falls through to the
                    // else branch.
                    LanguageHelper.getLocalizedValue(
                        "We're glad you had a great experience",
                        "سعيدين أن تجربتك في PIK كانت رائعة"
                    )
                } else {
                    LanguageHelper.getLocalizedValue(
                        "Thank you for your feedback!\nWe'll continue working to meet your expectations",
                        "شكرا لك و نقدر لك تقييمك\nرأيك في محل الاعتبار، وبيساعدنا في تحسين تجربتك"
                    )
                }
            }
        )

}
