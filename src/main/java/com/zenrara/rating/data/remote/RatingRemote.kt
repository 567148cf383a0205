/*
 * Remote contract for rating: one call asks whether the user should be prompted, the other sends a
 * rating and yields the server's reply.
 */
package com.zenrara.rating.data.remote

import com.zenrara.rating.data.remote.dto.shouldUserRate.response.ShouldUserRateResponseDto
import com.zenrara.rating.data.remote.dto.submitRating.request.SubmitRatingRequestDto
import com.zenrara.rating.data.remote.dto.submitRating.response.SubmitRatingResponseDto
import kotlinx.coroutines.flow.Flow

interface RatingRemote {

    suspend fun shouldUserRate(): Flow<ShouldUserRateResponseDto>
    /**
     * Both calls suspend and return a Flow, so the DTO arrives only when the flow is collected.
     */
    suspend fun submitRating(submitRatingRequestDto: SubmitRatingRequestDto): Flow<SubmitRatingResponseDto>
}
