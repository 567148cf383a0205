/*
 * Turns a dispatch-driver response DTO into the domain DispatchDriverDetails and replaces every
 * null field with a fallback, so the domain object holds no nulls: "-" for text, Int.MIN_VALUE for
 * the arrival estimate and the current UTC time for the creation stamp.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.orders.data.remote.dto.customer.response.DispatchCustomerDriverResponseDto
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class DispatchDriverMapper: ApiMapper<DispatchCustomerDriverResponseDto, OrderCustomerDetails.DispatchDriverDetails>{
    override fun mapToDomain(apiDTO: DispatchCustomerDriverResponseDto): OrderCustomerDetails.DispatchDriverDetails {
        // The trailing "Z" is dropped because LocalDateTime parsing takes no offset, so
        // "...T10:15:30Z" parses as "...T10:15:30". Null or unparsable text yields the current UTC
        // time.
        val createdOn = runCatching {  apiDTO.createdOn?.replace("Z","")?.toLocalDateTime()
        }.getOrNull() ?: Clock.System.now().toLocalDateTime(TimeZone.UTC)
        val driverId = apiDTO.driverId ?: "-"
        val driverName = apiDTO.driverName ?: "-"
        val driverMobile = apiDTO.driverMobile ?: "-"
        // Int.MIN_VALUE keeps a missing estimate apart from a real zero-second arrival.
        val estimatedTimeOfArrivalInSeconds = apiDTO.estimatedTimeOfArrivalInSeconds ?: Int.MIN_VALUE
        val sanedDispatchId = apiDTO.sanedDispatchId?: "-"
        val sanedOtherDetails = apiDTO.sanedOtherDetails ?: "-"
        val innerStatus = apiDTO.innerStatus ?: "-"
        return OrderCustomerDetails.DispatchDriverDetails(
            createdOn = createdOn,
            driverId = driverId,
            driverName = driverName,
            driverMobile = driverMobile,
            estimatedTimeOfArrivalInSeconds = estimatedTimeOfArrivalInSeconds,
            sanedDispatchId = sanedDispatchId,
            sanedOtherDetails = sanedOtherDetails,
            innerStatus = innerStatus
        )
    }
}
