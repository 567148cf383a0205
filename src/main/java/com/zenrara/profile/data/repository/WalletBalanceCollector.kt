/*
 * Takes each wallet balance response, converts it to a Double through the repository's
 * walletBalanceMapper, and forwards it as a success result; it needs the repository instance only
 * for that mapper.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.remote.dto.getWalletBalance.GetWalletBalanceResponseDto
import kotlinx.coroutines.flow.FlowCollector

class WalletBalanceCollector(
    private val flow: FlowCollector<ResponseResource<Double>>,
    private val repository: ProfileRepositoryImpl,
) : FlowCollector<GetWalletBalanceResponseDto> {

    override suspend fun emit(value: GetWalletBalanceResponseDto) {
        flow.emit(ResponseResource.success(repository.walletBalanceMapper.mapToDomain(value)))
    }
}
