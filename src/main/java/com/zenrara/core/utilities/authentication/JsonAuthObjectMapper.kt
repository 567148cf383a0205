/*
 * Chooses the OpenID Connect endpoint set used for sign-in from two values held by a local
 * session: the current operator and the environment. JsonAuthObjectMapper owns one
 * SessionLocalImpl. getAuthObjectFromJson reads both values from it, branching first on the
 * operator to pick a realm and then on the environment to pick a host, and builds a new
 * OAuthConfig. No JSON is parsed here. Every field is either a literal or derived from
 * BuildConfig.SSO_URL.
 */
package com.zenrara.core.utilities.authentication

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.pridarex.kmmcommons.network.OAuthConfig
import com.zenrara.pikapp.BuildConfig

/**
 * Holds no state apart from the session handle, so separate instances build their configs from the
 * same literals whenever their sessions report the same operator and environment.
 */
class JsonAuthObjectMapper {
    /**
     * The session is created on the first call to getAuthObjectFromJson, not when the mapper is
     * constructed. Kotlin's lazy is synchronized by default, so concurrent first calls share one
     * instance. Each mapper instance gets its own SessionLocalImpl.
     */
    private val session: SessionLocalImpl by lazy {
        SessionLocalImpl()
    }

    /**
     * Never throws. Every operator and environment pair maps to some config, and unknown values
     * resolve to production. Both values are re-read on every call, so a session change applies to
     * the next call, and nothing is cached. All branches share the same client id placeholder,
     * redirect URIs and scope. Only the host and the realm path differ between branches, so a
     * change to a shared field must be repeated in every branch.
     */
    fun getAuthObjectFromJson(): OAuthConfig {
        // Operator names are matched exactly and are case-sensitive. "customer" selects the
        // customers realm and "merchant" selects the merchant realm. Any other value, such as
        // "Customer" or "admin", never reaches an environment check and lands in the final branch.
        return when (session.currentOperator) {
            "customer" -> {
                // Environment keys are upper-case and matched exactly, so a lower-case "staging"
                // does not match STAGING and resolves to production. DEVELOPMENT is the only
                // branch whose host comes from the build-time SSO_URL, and the only one that
                // passes httpsRequired. That flag is true only when SSO_URL begins with the
                // lower-case prefix "https:", so a value starting "HTTPS:" gives false. All other
                // branches leave httpsRequired at OAuthConfig's default.
                when (session.environment) {
                    "PRODUCTION" -> OAuthConfig(
                        clientId = "<CLIENT_ID>",
                        redirectUri = "com.zenrara.auth://oauth2redirect",
                        endSessionRedirectUri = "com.zenrara.auth://oauth2redirect",
                        authorizationScope = "openid profile",
                        authorizationEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/auth",
                        tokenEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/token",
                        registrationEndpointUri = "https://sso.auth.example/auth/realms/customers/clients-registrations/openid-connect",
                        userInfoEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/userinfo",
                        endSessionEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/logout"
                    )

                    "STAGING" -> OAuthConfig(
                        clientId = "<CLIENT_ID>",
                        redirectUri = "com.zenrara.auth://oauth2redirect",
                        endSessionRedirectUri = "com.zenrara.auth://oauth2redirect",
                        authorizationScope = "openid profile",
                        authorizationEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/customers/protocol/openid-connect/auth",
                        tokenEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/customers/protocol/openid-connect/token",
                        registrationEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/customers/clients-registrations/openid-connect",
                        userInfoEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/customers/protocol/openid-connect/userinfo",
                        endSessionEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/customers/protocol/openid-connect/logout"
                    )

                    "DEVELOPMENT" -> OAuthConfig(
                        clientId = "<CLIENT_ID>",
                        redirectUri = "com.zenrara.auth://oauth2redirect",
                        endSessionRedirectUri = "com.zenrara.auth://oauth2redirect",
                        authorizationScope = "openid profile",
                        authorizationEndpointUri = "${BuildConfig.SSO_URL}/auth/realms/customers/protocol/openid-connect/auth",
                        tokenEndpointUri = "${BuildConfig.SSO_URL}/auth/realms/customers/protocol/openid-connect/token",
                        registrationEndpointUri = "${BuildConfig.SSO_URL}/auth/realms/customers/clients-registrations/openid-connect",
                        userInfoEndpointUri = "${BuildConfig.SSO_URL}/auth/realms/customers/protocol/openid-connect/userinfo",
                        endSessionEndpointUri = "${BuildConfig.SSO_URL}/auth/realms/customers/protocol/openid-connect/logout",
                        httpsRequired = BuildConfig.SSO_URL.startsWith("https:")
                    )

                    // Unknown environments fall back to production
                    else -> OAuthConfig(
                        clientId = "<CLIENT_ID>",
                        redirectUri = "com.zenrara.auth://oauth2redirect",
                        endSessionRedirectUri = "com.zenrara.auth://oauth2redirect",
                        authorizationScope = "openid profile",
                        authorizationEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/auth",
                        tokenEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/token",
                        registrationEndpointUri = "https://sso.auth.example/auth/realms/customers/clients-registrations/openid-connect",
                        userInfoEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/userinfo",
                        endSessionEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/logout"
                    )
                }
            }

            "merchant" -> {
                // Uses the same environment keys as the customer branch, but DEVELOPMENT points at
                // the fixed staging host rather than SSO_URL, so changing SSO_URL in a build
                // affects customer sign-in only. Trace: operator "merchant" with environment
                // "DEVELOPMENT" produces the same endpoints as "STAGING".
                when (session.environment) {
                    "PRODUCTION" -> OAuthConfig(
                        clientId = "<CLIENT_ID>",
                        redirectUri = "com.zenrara.auth://oauth2redirect",
                        endSessionRedirectUri = "com.zenrara.auth://oauth2redirect",
                        authorizationScope = "openid profile",
                        authorizationEndpointUri = "https://sso.auth.example/auth/realms/merchant/protocol/openid-connect/auth",
                        tokenEndpointUri = "https://sso.auth.example/auth/realms/merchant/protocol/openid-connect/token",
                        registrationEndpointUri = "https://sso.auth.example/auth/realms/merchant/clients-registrations/openid-connect",
                        userInfoEndpointUri = "https://sso.auth.example/auth/realms/merchant/protocol/openid-connect/userinfo",
                        endSessionEndpointUri = "https://sso.auth.example/auth/realms/merchant/protocol/openid-connect/logout"
                    )

                    "STAGING" -> OAuthConfig(
                        clientId = "<CLIENT_ID>",
                        redirectUri = "com.zenrara.auth://oauth2redirect",
                        endSessionRedirectUri = "com.zenrara.auth://oauth2redirect",
                        authorizationScope = "openid profile",
                        authorizationEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/merchant/protocol/openid-connect/auth",
                        tokenEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/merchant/protocol/openid-connect/token",
                        registrationEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/merchant/clients-registrations/openid-connect",
                        userInfoEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/merchant/protocol/openid-connect/userinfo",
                        endSessionEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/merchant/protocol/openid-connect/logout"
                    )

                    // Development uses the staging merchant realm
                    "DEVELOPMENT" -> OAuthConfig(
                        clientId = "<CLIENT_ID>",
                        redirectUri = "com.zenrara.auth://oauth2redirect",
                        endSessionRedirectUri = "com.zenrara.auth://oauth2redirect",
                        authorizationScope = "openid profile",
                        authorizationEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/merchant/protocol/openid-connect/auth",
                        tokenEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/merchant/protocol/openid-connect/token",
                        registrationEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/merchant/clients-registrations/openid-connect",
                        userInfoEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/merchant/protocol/openid-connect/userinfo",
                        endSessionEndpointUri = "https://sso.staging.svc.auth.example/auth/realms/merchant/protocol/openid-connect/logout"
                    )

                    // Unknown environments fall back to production
                    else -> OAuthConfig(
                        clientId = "<CLIENT_ID>",
                        redirectUri = "com.zenrara.auth://oauth2redirect",
                        endSessionRedirectUri = "com.zenrara.auth://oauth2redirect",
                        authorizationScope = "openid profile",
                        authorizationEndpointUri = "https://sso.auth.example/auth/realms/merchant/protocol/openid-connect/auth",
                        tokenEndpointUri = "https://sso.auth.example/auth/realms/merchant/protocol/openid-connect/token",
                        registrationEndpointUri = "https://sso.auth.example/auth/realms/merchant/clients-registrations/openid-connect",
                        userInfoEndpointUri = "https://sso.auth.example/auth/realms/merchant/protocol/openid-connect/userinfo",
                        endSessionEndpointUri = "https://sso.auth.example/auth/realms/merchant/protocol/openid-connect/logout"
                    )
                }
            }

            else -> {
                // The environment is never read on this path. Operator "admin" with environment
                // "STAGING" or "DEVELOPMENT" still gets the production host and the customers
                // realm. The result is field-for-field identical to the customer PRODUCTION
                // branch.
                OAuthConfig(
                    clientId = "<CLIENT_ID>",
                    redirectUri = "com.zenrara.auth://oauth2redirect",
                    endSessionRedirectUri = "com.zenrara.auth://oauth2redirect",
                    authorizationScope = "openid profile",
                    authorizationEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/auth",
                    tokenEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/token",
                    registrationEndpointUri = "https://sso.auth.example/auth/realms/customers/clients-registrations/openid-connect",
                    userInfoEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/userinfo",
                    endSessionEndpointUri = "https://sso.auth.example/auth/realms/customers/protocol/openid-connect/logout"
                )
            }
        }
    }

}
