/*
 * Wraps the remote wallet request in a flow of ResponseResource results, mapping each fetched
 * response to the domain Wallet. The remote source and mapper are created lazily on first use.
 */
package com.zenrara.wallet.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.wallet.data.remote.source.WalletRemoteImpl
import com.zenrara.wallet.domain.mapper.WalletMapper
import com.zenrara.wallet.domain.model.Wallet
import com.zenrara.wallet.domain.repository.WalletRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class WalletRepositoryImpl : WalletRepository {

	private val remote by lazy {
		WalletRemoteImpl()
	}

	private val walletMapper by lazy {
		WalletMapper()
	}

	override suspend fun getUserWallet(): Flow<ResponseResource<Wallet>> = flow {
		// If the remote flow fails, an error resource with the user-facing message is emitted
		// rather than letting the exception end collection.
		remote.getUserWallet().catch {
			emit(ResponseResource.error(it.userErrorMessage()))
		}.collect {
			emit(ResponseResource.success(walletMapper.mapToDomain(it)))
		}
	}

}
