/*
 * Closed set of authentication events: three object requests (IAM sign-in, token refresh, logout),
 * each with a matching finished event. Because the class is sealed, a when over these events can
 * be exhaustive.
 */
package com.zenrara.auth.presentation.data

sealed class AuthenticationEvents {
    object StartIAMAuthentication : AuthenticationEvents()

    object RefreshToken : AuthenticationEvents()

    /**
     * Both tokens are non-null, while the profile fields may be null.
     */
    data class OnIAMAuthenticationFinished(
        val accessToken: String,
        val refreshToken: String,
        val fullName: String?,
        val phoneNumber: String?,
        val image: String?
    ) : AuthenticationEvents()

    data class OnRefreshTokenFinished(
        val accessToken: String,
        val refreshToken: String,
        val fullName: String?,
        val phoneNumber: String?,
        val image: String?
    ) : AuthenticationEvents()

    object Logout : AuthenticationEvents()

    object OnLogoutFinished : AuthenticationEvents()
}
