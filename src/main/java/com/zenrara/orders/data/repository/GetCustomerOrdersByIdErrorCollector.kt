/*
 * Reports a failure while fetching a single customer order as an error result downstream, with the
 * message produced by the throwable's userErrorMessage.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import kotlinx.coroutines.flow.FlowCollector

internal class GetCustomerOrdersByIdErrorCollector(
    private val downstream: FlowCollector<ResponseResource<OrderCustomerDetails>>
) {
    /**
     * The parameters mirror a catch handler's receiver and cause. The collector is unused, and no
     * exception leaves this method unless downstream emit itself throws.
     */
    suspend operator fun invoke(
        collector: FlowCollector<GetCustomerOrdersItemDto>,
        cause: Throwable
    ) {
        downstream.emit(ResponseResource.error(cause.userErrorMessage()))
    }
}
