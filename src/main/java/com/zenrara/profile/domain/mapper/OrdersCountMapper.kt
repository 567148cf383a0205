/*
 * Maps the orders count DTO to domain counts, with the total count first and the active count
 * second. Either count becomes 0 when missing.
 */
package com.zenrara.profile.domain.mapper

import com.zenrara.profile.data.remote.dto.getOrdersCount.GetOrdersCountResponseDto
import com.zenrara.profile.domain.model.OrdersCount
import com.pridarex.kmmcommons.utils.ApiMapper

class OrdersCountMapper : ApiMapper<GetOrdersCountResponseDto, OrdersCount> {
    override fun mapToDomain(apiDTO: GetOrdersCountResponseDto): OrdersCount {
        return OrdersCount(apiDTO.allOrdersCount ?: 0, apiDTO.activeOrdersCount ?: 0)
    }
}
