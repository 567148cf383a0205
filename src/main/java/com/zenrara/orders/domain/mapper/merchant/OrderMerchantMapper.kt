/*
 * Maps the whole merchant orders response into GetOrderMerchantResponse: each status count becomes
 * a Count with "-" or Int.MIN_VALUE fallbacks, and each order is handed to
 * SingleOrderMerchantMapper.
 */
package com.zenrara.orders.domain.mapper.merchant

import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.zenrara.orders.domain.model.merchant.Count
import com.zenrara.orders.domain.model.merchant.GetOrderMerchantResponse
import com.pridarex.kmmcommons.utils.ApiMapper

class OrderMerchantMapper : ApiMapper<GetOrderMerchantResponseDto, GetOrderMerchantResponse> {

    override fun mapToDomain(apiDTO: GetOrderMerchantResponseDto): GetOrderMerchantResponse {

        // Base mappers.
        val orderMapper = SingleOrderMerchantMapper()

        // Base properties declaration.
        val orderCounts = apiDTO.counts?.map {
            Count(
                count = it.count ?: Int.MIN_VALUE,
                status = it.status ?: "-",
                statusId = it.statusId ?: Int.MIN_VALUE,
            )
        } ?: emptyList()

        // A null counts or orders list yields an empty list rather than null, so the result always
        // has two non-null lists whose length and order follow the DTO lists.
        val orders = apiDTO.orders?.map { orderMapper.mapToDomain(it) } ?: emptyList()

        // Current function return.
        return GetOrderMerchantResponse(
            counts = orderCounts,
            orders = orders,
        )
    }
}
