/*
 * Holds replaceable token store, read and auth-code callbacks plus OAuth settings.
 */
package com.pridarex.kmmcommons.network

class AuthConfig {
    var storeAccessToken: suspend (String) -> Unit = { }
    var storeRefreshToken: suspend (String) -> Unit = { }

    /**
     * Reads are plain functions, while stores are suspending.
     */
    var readAccessToken: () -> String = { "" }
    var readRefreshToken: () -> String = { "" }
    var obtainAuthCodeFromBrowser: suspend (String) -> String = { "" }
    var oAuthConfig: OAuthConfig = OAuthConfig()
}
