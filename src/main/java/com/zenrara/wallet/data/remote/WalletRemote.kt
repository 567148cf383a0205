/*
 * Remote wallet contract: a suspending call that returns a Flow of wallet response DTOs.
 */
package com.zenrara.wallet.data.remote

import com.zenrara.wallet.data.remote.dto.GetWalletResponseDto
import kotlinx.coroutines.flow.Flow

interface WalletRemote {
    suspend fun getUserWallet(): Flow<GetWalletResponseDto>
}
