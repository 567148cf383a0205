package com.zenrara.auth.data

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

/**
 * The sign-in server's settings for IamAuthenticationActivity, read from the session's OAuth
 * settings (JsonAuthObjectMapper, the same ones the HTTP clients refresh tokens with). The
 * settings last accepted are remembered, so a change of server discards the stored sign-in.
 */
class Configuration private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val config = JsonAuthObjectMapper().getAuthObjectFromJson()
    private val configHash = config.toString().hashCode().toString()

    val clientId: String? = config.clientId.ifEmpty { null }
    val scope: String = config.authorizationScope
    val redirectUri: Uri = Uri.parse(config.redirectUri)
    val endSessionRedirectUri: Uri = Uri.parse(config.endSessionRedirectUri)
    val discoveryUri: Uri? = config.discoveryUri.toUriOrNull()
    val authEndpointUri: Uri? = config.authorizationEndpointUri.toUriOrNull()
    val tokenEndpointUri: Uri? = config.tokenEndpointUri.toUriOrNull()
    val registrationEndpointUri: Uri? = config.registrationEndpointUri.toUriOrNull()
    val userInfoEndpointUri: Uri? = config.userInfoEndpointUri.toUriOrNull()
    val endSessionEndpoint: Uri? = config.endSessionEndpointUri.toUriOrNull()

    /** Only https unless the settings allow http (a sign-in server on this machine). */
    val connectionBuilder: ConnectionBuilder =
        if (config.httpsRequired) DefaultConnectionBuilder.INSTANCE else ConnectionBuilder { uri ->
            (URL(uri.toString()).openConnection() as HttpURLConnection).apply {
                connectTimeout = TIMEOUT_MILLIS
                readTimeout = TIMEOUT_MILLIS
                instanceFollowRedirects = false
            }
        }

    /** Why the settings can't be used, or null when they can. */
    val configurationError: String? = when {
        config.redirectUri.isEmpty() -> "redirect_uri must be set"
        discoveryUri == null && (authEndpointUri == null || tokenEndpointUri == null) ->
            "either the discovery URI or the authorization and token endpoints must be set"
        else -> null
    }

    val isValid: Boolean get() = configurationError == null

    fun hasConfigurationChanged(): Boolean = prefs.getString(KEY_LAST_HASH, null) != configHash

    fun acceptConfiguration() {
        prefs.edit().putString(KEY_LAST_HASH, configHash).apply()
    }

    private fun String.toUriOrNull(): Uri? = if (isEmpty()) null else Uri.parse(this)

    companion object {
        private const val PREFS_NAME = "config"
        private const val KEY_LAST_HASH = "lastHash"
        private const val TIMEOUT_MILLIS = 15_000
        private var instance = WeakReference<Configuration?>(null)

        fun getInstance(context: Context): Configuration =
            instance.get() ?: Configuration(context.applicationContext).also { instance = WeakReference(it) }
    }
}
