/*
 * Deserialized shipments-count reply; count stays null when the JSON lacks that key.
 */
package com.zenrara.profile.data.remote.dto.sanedMarketPlace.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetSanedMarketPlaceShipmentsCountDto(
    @SerialName("count")
    val count: Int? = null
)
