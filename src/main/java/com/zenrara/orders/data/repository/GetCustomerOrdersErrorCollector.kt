/*
 * Reports a failure while fetching a page of customer orders as an error result for the paginated
 * downstream collector, with the message taken from userErrorMessage.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.core.utilities.view.PaginationResponse
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import kotlinx.coroutines.flow.FlowCollector

internal class GetCustomerOrdersErrorCollector(
    private val downstream: FlowCollector<ResponseResource<PaginationResponse<OrderCustomerDetails>>>
) {
    /**
     * No PaginationResponse is built on failure. Downstream gets only the error message, and the
     * collector argument is unused.
     */
    suspend operator fun invoke(
        collector: FlowCollector<List<GetCustomerOrdersItemDto>>,
        cause: Throwable
    ) {
        downstream.emit(ResponseResource.error(cause.userErrorMessage()))
    }
}
