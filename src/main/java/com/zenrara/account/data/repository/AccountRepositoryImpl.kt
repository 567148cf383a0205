package com.zenrara.account.data.repository

import com.zenrara.account.domain.repository.AccountRepository
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The user state is whether this device holds a signed-in session; it is read when the flow is
 * collected.
 */
class AccountRepositoryImpl : AccountRepository {
    private val session by lazy { SessionLocalImpl() }

    override suspend fun getUserState(): Flow<ResponseResource<Boolean>> = flow {
        emit(ResponseResource.success(session.isLoggedIn))
    }
}
