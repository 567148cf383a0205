package com.zenrara.auth.domain.model

data class FendevikTokenLoginResponse(
    val accessToken: String,
    val refreshToken: String
)
