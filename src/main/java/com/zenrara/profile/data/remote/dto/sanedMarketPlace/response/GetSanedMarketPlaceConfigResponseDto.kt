/*
 * Deserialized marketplace config reply: an enabled flag and a URL, each left null when the JSON
 * omits that key.
 */
package com.zenrara.profile.data.remote.dto.sanedMarketPlace.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetSanedMarketPlaceConfigResponseDto(
    @SerialName("isEnabled")
    val isEnabled: Boolean? = null,
    @SerialName("url")
    val url: String? = null
)
