/*
 * Turns one dispatch DTO from the merchant orders response into an OrderDispatch, substituting a
 * fallback for every null field: "-" for each text field and Int.MIN_VALUE for the id and the
 * arrival estimate. The mapper keeps no state, and the result never holds nulls, so callers test
 * for these fallback values instead of null.
 */
package com.zenrara.orders.domain.mapper.merchant

import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.zenrara.orders.domain.model.merchant.OrderDispatch
import com.pridarex.kmmcommons.utils.ApiMapper

class OrderDispatcheMapper :
    ApiMapper<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem.OrderDispatcheDto, OrderDispatch> {

    override fun mapToDomain(apiDTO: GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem.OrderDispatcheDto): OrderDispatch {

        // Base declaration of properties.
        val createdOn = apiDTO.createdOn ?: "-"
        val driverId = apiDTO.driverId ?: "-"
        val driverMobile = apiDTO.driverMobile ?: "-"
        val driverName = apiDTO.driverName ?: "-"
        // A missing estimate becomes Int.MIN_VALUE (-2147483648), so code that converts it, for
        // example dividing by 60 to get minutes, must check for this value first or it will show a
        // large negative time.
        val estimatedTimeOfArrivalInSecond = apiDTO.estimatedTimeOfArrivalInSeconds ?: Int.MIN_VALUE
        val id = apiDTO.id ?: Int.MIN_VALUE
        val innerStatus = apiDTO.innerStatus ?: "-"
        val sanedDispatchId = apiDTO.sanedDispatchId ?: "-"
        val sanedOtherDetails = apiDTO.sanedOtherDetails ?: "-"

        // Current function return.
        return OrderDispatch(
            createdOn = createdOn,
            driverId = driverId,
            driverMobile = driverMobile,
            driverName = driverName,
            estimatedTimeOfArrivalInSeconds = estimatedTimeOfArrivalInSecond,
            id = id,
            innerStatus = innerStatus,
            sanedDispatchId = sanedDispatchId,
            sanedOtherDetails = sanedOtherDetails
        )
    }
}
