/*
 * Turns a driver-tracking response into a Location, using only the first entry of its data list.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.location.domain.model.Location
import com.zenrara.orders.data.remote.dto.customer.response.TrackDriverResponseDto
import com.pridarex.kmmcommons.utils.ApiMapper

class TrackDriverMapper : ApiMapper<TrackDriverResponseDto, Location> {

    override fun mapToDomain(
        apiDTO: TrackDriverResponseDto,
    ): Location {
        // A missing list, an empty list or a null coordinate gives Double.MIN_VALUE, a tiny
        // positive value, for that axis.
        return Location(
            latitude = (apiDTO.data?.firstOrNull()?.latitude ?: Double.MIN_VALUE),
            longitude = (apiDTO.data?.firstOrNull()?.longitude ?: Double.MIN_VALUE)
        )
    }
}
