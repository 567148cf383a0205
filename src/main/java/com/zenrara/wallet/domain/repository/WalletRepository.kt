/*
 * Declares a suspend call returning a flow of ResponseResource results for the user's wallet.
 */
package com.zenrara.wallet.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.wallet.domain.model.Wallet
import kotlinx.coroutines.flow.Flow

interface WalletRepository {
    suspend fun getUserWallet(): Flow<ResponseResource<Wallet>>
}
