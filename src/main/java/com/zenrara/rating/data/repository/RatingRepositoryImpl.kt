/*
 * Wraps the remote rating calls in flows of ResponseResource. Each remote response becomes a
 * domain model through a mapper, and each exception from the remote flow becomes an error resource
 * with a user message. The session, the remote source and the shared mapper are created lazily and
 * kept for the life of the repository instance.
 */
package com.zenrara.rating.data.repository

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.rating.data.remote.source.RatingRemoteImpl
import com.zenrara.rating.domain.mapper.ShouldUserRateMapper
import com.zenrara.rating.domain.mapper.SubmitRatingMapper
import com.zenrara.rating.domain.mapper.toRequestDto
import com.zenrara.rating.domain.model.ShouldUserRate
import com.zenrara.rating.domain.model.SubmitRating
import com.zenrara.rating.domain.model.SubmitRatingResponse
import com.zenrara.rating.domain.repository.RatingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal class RatingRepositoryImpl : RatingRepository {

    private val session by lazy { SessionLocalImpl() }
    private val remote by lazy { RatingRemoteImpl() }

    private val shouldUserRateMapper by lazy { ShouldUserRateMapper() }

    override suspend fun shouldUserRate(): Flow<ResponseResource<ShouldUserRate>> = flow {
        // Nothing is emitted when no user is logged in
        if (session.isLoggedIn.not()) return@flow
        // The catch covers only failures of the remote flow. Each value it emits is mapped inside
        // collect and re-emitted as one success.
        remote.shouldUserRate()
            .catch { exception -> emit(ResponseResource.error(exception.userErrorMessage())) }
            .collect { response -> emit(ResponseResource.success(shouldUserRateMapper.mapToDomain(response))) }
    }

    override suspend fun submitRating(submitRating: SubmitRating): Flow<ResponseResource<SubmitRatingResponse>> = flow {
        // Built per call because the mapper is bound to this call's rating value. Unlike
        // shouldUserRate, no login check happens before the request.
        val mapper by lazy { SubmitRatingMapper(rating = submitRating.rating) }

        remote.submitRating(submitRating.toRequestDto())
            .catch { exception -> emit(ResponseResource.error(exception.userErrorMessage())) }
            .collect { response -> emit(ResponseResource.success(mapper.mapToDomain(response))) }
    }
}
