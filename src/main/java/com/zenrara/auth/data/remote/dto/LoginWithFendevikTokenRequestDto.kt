package com.zenrara.auth.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginWithFendevikTokenRequestDto(
    val fendevikToken: String
)
