/*
 * Adapts a stream of CheckCouponResponseDto to a stream of ResponseResource<CouponResponse>. The
 * repository passed in supplies couponMapper, and each incoming DTO is mapped and emitted as a
 * success.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.customer.response.CheckCouponResponseDto
import com.zenrara.orders.domain.model.customer.CouponResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles check coupon status success scenarios by collecting and mapping DTO to domain.
 */
internal class CheckCouponStatusSuccessCollector(
    private val collector: FlowCollector<ResponseResource<CouponResponse>>,
    private val repository: OrdersRepositoryImpl
) : FlowCollector<CheckCouponResponseDto> {
    /**
     * Called once for each DTO the source flow emits.
     */
    override suspend fun emit(value: CheckCouponResponseDto) {
        // If couponMapper.mapToDomain throws, no success is emitted and the exception leaves emit.
        collector.emit(
            ResponseResource.success(
                data = repository.couponMapper.mapToDomain(value)
            )
        )
    }
}
