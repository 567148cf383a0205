/*
 * Defines how active orders are fetched page by page, as a Flow of nullable resource-wrapped
 * lists.
 */
package com.zenrara.home.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.home.domain.model.OrderDetails
import kotlinx.coroutines.flow.Flow

interface OrdersRepository {

    suspend fun getActiveOrders(page: Int): Flow<ResponseResource<List<OrderDetails>?>?>
}
