package com.zenrara.auth.presentation.data

/**
 * The tokens and profile fields a sign-in or token refresh left in the session.
 */
data class UserSession(
    val accessToken: String,
    val refreshToken: String,
    val fullName: String?,
    val phoneNumber: String?,
    val image: String?
)
