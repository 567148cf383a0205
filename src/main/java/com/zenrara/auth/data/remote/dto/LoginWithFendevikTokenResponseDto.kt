package com.zenrara.auth.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginWithFendevikTokenResponseDto(
    val accessToken: String? = null,
    val refreshToken: String? = null
)
