/*
 * Holds OAuth client settings and endpoint URIs as an immutable value; every string defaults to
 * empty, and HTTPS defaults to required.
 */
package com.pridarex.kmmcommons.network

data class OAuthConfig(
    val clientId: String = "",
    val redirectUri: String = "",
    val endSessionRedirectUri: String = "",
    val authorizationScope: String = "",
    val discoveryUri: String = "",
    val authorizationEndpointUri: String = "",
    val tokenEndpointUri: String = "",
    val registrationEndpointUri: String = "",
    val userInfoEndpointUri: String = "",
    val endSessionEndpointUri: String = "",
    val httpsRequired: Boolean = true
)
