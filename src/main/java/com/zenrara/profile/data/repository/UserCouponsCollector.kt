/*
 * Adapts the coupons response stream: each DTO passed to emit is converted by the repository's
 * userCouponsMapper and forwarded downstream as a success resource.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.remote.dto.getUserCoupons.GetUserCouponsResponseDto
import com.zenrara.profile.domain.model.UserCouponsResponse
import kotlinx.coroutines.flow.FlowCollector

class UserCouponsCollector(
    private val collector: FlowCollector<ResponseResource<UserCouponsResponse>>,
    private val repository: ProfileRepositoryImpl
) : FlowCollector<GetUserCouponsResponseDto> {
    /**
     * Nothing is caught here, so a mapping exception leaves emit.
     */
    override suspend fun emit(value: GetUserCouponsResponseDto) {
        collector.emit(
            ResponseResource.success(repository.userCouponsMapper.mapToDomain(value))
        )
    }
}
