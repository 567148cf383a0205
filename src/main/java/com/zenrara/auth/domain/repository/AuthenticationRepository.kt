/*
 * Defines the token login contract: a flow of resources, each carrying either the mapped login
 * response or an error.
 */
package com.zenrara.auth.domain.repository

import com.zenrara.auth.domain.model.FendevikTokenLoginResponse
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.Flow

interface AuthenticationRepository {
    suspend fun loginWithFendevikToken(
        fendevikToken: String
    ): Flow<ResponseResource<FendevikTokenLoginResponse>>
}
