/*
 * Turns the remote stream of active orders for one page into a stream of ResponseResource values.
 * Each list the remote stream emits is mapped item by item with OrderMapper and wrapped as a
 * success, while a failure in that stream becomes one error resource built from
 * e.userErrorMessage().
 */
package com.zenrara.home.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.home.data.remote.source.OrderRemoteImpl
import com.zenrara.home.domain.mapper.OrderMapper
import com.zenrara.home.domain.model.OrderDetails
import com.zenrara.home.domain.repository.OrdersRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class OrdersRepositoryImpl : OrdersRepository {

    private val remote by lazy { OrderRemoteImpl() }
    private val getCustomerOrdersMapper by lazy { OrderMapper() }

    override suspend fun getActiveOrders(
        page: Int
    ): Flow<ResponseResource<List<OrderDetails>>> {
        return flow {
            remote.getActiveOrders(
                page
            )
                .catch { e -> emit(ResponseResource.error(e.userErrorMessage())) }
                .collect { result ->
                    emit(
                        ResponseResource.success(
                            result.map { getCustomerOrdersMapper.mapToDomain(it) }
                        )
                    )
                }
        }
    }

}
