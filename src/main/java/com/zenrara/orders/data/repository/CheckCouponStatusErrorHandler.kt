/*
 * Reports a failed coupon check as data: invoke wraps the userErrorMessage text in an error
 * ResponseResource on a collector typed for CouponResponse.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.domain.model.customer.CouponResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles check coupon status error scenarios by emitting error resource.
 */
internal class CheckCouponStatusErrorHandler(
    private val collector: FlowCollector<ResponseResource<CouponResponse>>
) {
    suspend operator fun invoke(e: Throwable) {
        // Emitted on the same collector that CheckCouponStatusSuccessCollector uses, so one stream
        // carries both outcomes.
        collector.emit(
            ResponseResource.error(e.userErrorMessage())
        )
    }
}
