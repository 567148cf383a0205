/*
 * Reports a payment-change failure as data. The collector it wraps is typed for
 * OrderCustomerDetails, so the error shares one stream with ChangeOrderPaymentSuccessCollector's
 * success values.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles change order payment error scenarios by emitting error resource.
 */
internal class ChangeOrderPaymentErrorHandler(
    private val collector: FlowCollector<ResponseResource<OrderCustomerDetails>>
) {
    suspend operator fun invoke(e: Throwable) {
        // The error resource carries only the message text from userErrorMessage, not the
        // Throwable itself.
        collector.emit(
            ResponseResource.error(e.userErrorMessage())
        )
    }
}
