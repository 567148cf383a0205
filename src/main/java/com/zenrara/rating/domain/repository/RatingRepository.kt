/*
 * Declares the rating data contract: checking whether the user should be asked to rate, and
 * submitting a rating, each delivered as a Flow of wrapped results.
 */
package com.zenrara.rating.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.rating.domain.model.ShouldUserRate
import com.zenrara.rating.domain.model.SubmitRating
import com.zenrara.rating.domain.model.SubmitRatingResponse
import kotlinx.coroutines.flow.Flow

interface RatingRepository {
    suspend fun shouldUserRate(): Flow<ResponseResource<ShouldUserRate>>
    suspend fun submitRating(submitRating: SubmitRating): Flow<ResponseResource<SubmitRatingResponse>>
}
