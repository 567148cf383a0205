/*
 * Fetches active orders by page number as a Flow of order DTOs.
 */
package com.zenrara.home.data.remote

import com.zenrara.home.data.remote.dto.orders.GetOrdersItemDto
import kotlinx.coroutines.flow.Flow

interface OrdersRemote {
    suspend fun getActiveOrders(page: Int): Flow<List<GetOrdersItemDto>>
}
