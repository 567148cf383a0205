/*
 * Declares a suspending call that yields a Flow of Boolean user-state results, each wrapped in
 * ResponseResource.
 */
package com.zenrara.account.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.Flow

interface AccountRepository {
    suspend fun getUserState(): Flow<ResponseResource<Boolean>>
}
