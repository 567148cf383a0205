/*
 * Wraps the remote token login in a flow of ResponseResource values. Each response object from the
 * remote flow is mapped to the domain model and emitted as a success. A failure from the remote
 * flow is emitted as an error with a user-facing message.
 */
package com.zenrara.auth.data.repository

import com.zenrara.auth.data.remote.source.AuthenticationRemoteImpl
import com.zenrara.auth.domain.mapper.FendevikTokenLoginResponseMapper
import com.zenrara.auth.domain.model.FendevikTokenLoginResponse
import com.zenrara.auth.domain.repository.AuthenticationRepository
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class AuthenticationRepositoryImpl : AuthenticationRepository{
    /**
     * Lazy, so the remote source is built on first login and then reused for every later call.
     */
    private val remote: AuthenticationRemoteImpl by lazy { AuthenticationRemoteImpl() }
    private val fendevikTokenLoginResponseMapper: FendevikTokenLoginResponseMapper by lazy {
        FendevikTokenLoginResponseMapper()
    }

    override suspend fun loginWithFendevikToken(
        fendevikToken: String
    ): Flow<ResponseResource<FendevikTokenLoginResponse>> {
        // The returned flow is cold, so no request is sent until a caller collects it.
        return flow {
            // catch sits before collect, so it handles only failures from the remote flow;
            // exceptions from the mapper or from emit still reach the caller.
            remote
                .loginWithFendevikToken(fendevikToken).catch { e ->
                    emit(ResponseResource.error(e.userErrorMessage()))
                }
                .collect { dto ->
                    emit(ResponseResource.success(fendevikTokenLoginResponseMapper.mapToDomain(dto)))
                }
        }
    }
}
