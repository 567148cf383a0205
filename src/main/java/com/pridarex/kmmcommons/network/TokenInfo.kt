package com.pridarex.kmmcommons.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The OAuth token endpoint's answer to a refresh_token grant; a missing token stays null.
 */
@Serializable
data class TokenInfo(
    @SerialName("access_token") val accessToken: String? = null,
    @SerialName("refresh_token") val refreshToken: String? = null
)
