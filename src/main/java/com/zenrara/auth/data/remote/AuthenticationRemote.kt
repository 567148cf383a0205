package com.zenrara.auth.data.remote

import com.zenrara.auth.data.remote.dto.LoginWithFendevikTokenResponseDto
import kotlinx.coroutines.flow.Flow

interface AuthenticationRemote {
    /**
     * Exchanges the Fendevik tenant's token for the app's tokens (POST /mobile/fendevik/auth).
     */
    suspend fun loginWithFendevikToken(fendevikToken: String): Flow<LoginWithFendevikTokenResponseDto>
}
