/*
 * Keeps the signed-in user's session and the app's configuration as key/value entries in
 * LocalStorage. Every property reads or writes its own storage key on each access, so nothing is
 * held in memory. Non-null properties fall back to a default when their key is missing: production
 * URLs, environment and API keys, "en" for language, and false for flags. configuration() writes
 * the whole environment-dependent setup in one pass. clearSession() resets only the login flag and
 * the user's tokens and profile fields.
 */
package com.zenrara.core.session.data.local.source

import com.zenrara.core.session.AMPLITUDE_API_KEY_DEV
import com.zenrara.core.session.AMPLITUDE_API_KEY_PROD
import com.zenrara.core.session.AMPLITUDE_API_KEY_STAGING
import com.zenrara.core.session.ADJUST_API_KEY_DEV
import com.zenrara.core.session.ADJUST_API_KEY_PROD
import com.zenrara.core.session.ADJUST_API_KEY_STAGING
import com.zenrara.core.session.GOOGLE_API_KEY_DEV
import com.zenrara.core.session.GOOGLE_API_KEY_PROD
import com.zenrara.core.session.GOOGLE_API_KEY_STAGING
import com.zenrara.core.session.Session
import com.zenrara.core.session.data.local.SessionLocal
import com.zenrara.localstorage.LocalStorage
import java.util.Locale

/**
 * Has no fields of its own; every getter and setter goes straight to LocalStorage.
 */
class SessionLocalImpl() : SessionLocal {
    /**
     * A missing key reads as false, so a fresh install starts signed out.
     */
    override var isLoggedIn: Boolean
        get() = LocalStorage.getBoolean("is_logged_in") ?: false
        set(value) = LocalStorage.putBoolean("is_logged_in", value)

    override var accessToken: String?
        get() = LocalStorage.getString("access_token")
        set(value) = LocalStorage.putString("access_token", value)

    override var refreshToken: String?
        get() = LocalStorage.getString("refresh_token")
        set(value) = LocalStorage.putString("refresh_token", value)

    override var fullName: String?
        get() = LocalStorage.getString("full_name")
        set(value) = LocalStorage.putString("full_name", value)

    override var phoneNumber: String?
        get() = LocalStorage.getString("phone_number")
        set(value) = LocalStorage.putString("phone_number", value)

    override var image: String?
        get() = LocalStorage.getString("image")
        set(value) = LocalStorage.putString("image", value)

    override var userId: String?
        get() = LocalStorage.getString("user_id")
        set(value) = LocalStorage.putString("user_id", value)

    override var appLanguage: String
        get() = LocalStorage.getString("app_language") ?: "en"
        set(value) = LocalStorage.putString("app_language", value)

    override var currentOperator: String?
        get() = LocalStorage.getString("current_operator")
        set(value) = LocalStorage.putString("current_operator", value)

    /**
     * This default is the same URL that configuration() picks for PRODUCTION, so reading before
     * any configuration() call behaves like production.
     */
    override var baseUrl: String
        get() = LocalStorage.getString("base_url") ?: "https://api.app.example"
        set(value) = LocalStorage.putString("base_url", value)

    override var imagesBaseUrl: String
        get() = LocalStorage.getString("images_base_url") ?: "https://cdn-prod.app.example/"
        set(value) = LocalStorage.putString("images_base_url", value)

    override var filesBaseUrl: String
        get() = LocalStorage.getString("files_base_url") ?: "https://cdn-prod.app.example/"
        set(value) = LocalStorage.putString("files_base_url", value)

    /**
     * Holds the enum's name rather than the enum itself; the "PRODUCTION" default matches what
     * configuration() writes for PikEnvironment.PRODUCTION.
     */
    override var environment: String
        get() = LocalStorage.getString("environment") ?: "PRODUCTION"
        set(value) = LocalStorage.putString("environment", value)

    /**
     * All three API key getters fall back to their PROD constants, in line with the production
     * defaults above.
     */
    override var amplitudeApiKey: String
        get() = LocalStorage.getString("amplitude_api_key") ?: AMPLITUDE_API_KEY_PROD
        set(value) = LocalStorage.putString("amplitude_api_key", value)

    override var adjustApiKey: String
        get() = LocalStorage.getString("adjust_api_key") ?: ADJUST_API_KEY_PROD
        set(value) = LocalStorage.putString("adjust_api_key", value)

    override var googleApiKey: String
        get() = LocalStorage.getString("google_api_key") ?: GOOGLE_API_KEY_PROD
        set(value) = LocalStorage.putString("google_api_key", value)

    override var isDebug: Boolean
        get() = LocalStorage.getBoolean("is_debug") ?: false
        set(value) = LocalStorage.putBoolean("is_debug", value)

    override var enableHttpInterceptor: Boolean
        get() = LocalStorage.getBoolean("enable_http_interceptor") ?: false
        set(value) = LocalStorage.putBoolean("enable_http_interceptor", value)

    override var useNewCurrencySymbol: Boolean
        get() = LocalStorage.getBoolean("use_new_currency_symbol") ?: false
        set(value) = LocalStorage.putBoolean("use_new_currency_symbol", value)

    override var versionName: String?
        get() = LocalStorage.getString("version_name")
        set(value) = LocalStorage.putString("version_name", value)

    override var versionCode: Int?
        get() = LocalStorage.getInt("version_code")
        set(value) = LocalStorage.putInt("version_code", value)

    /**
     * The default is lowercased the same way configuration() lowercases Tenant.PIK.name, so an
     * unset tenant and an explicitly configured PIK both read as "pik".
     */
    override var tenant: String
        get() = LocalStorage.getString("tenant") ?: "PIK".lowercase(Locale.ROOT)
        set(value) = LocalStorage.putString("tenant", value)

    /**
     * A missing token reads as an empty string, not null.
     */
    override var fendevikToken: String
        get() = LocalStorage.getString("fendevik_token") ?: ""
        set(value) = LocalStorage.putString("fendevik_token", value)

    override fun configuration(
        currentOperator: String,
        environment: Session.PikEnvironment,
        isDebug: Boolean,
        enableHttpInterceptor: Boolean,
        baseUrl: String,
        imagesBaseUrl: String,
        filesBaseUrl: String,
        useNewCurrencySymbol: Boolean,
        versionName: String?,
        versionCode: Int?,
        tenant: Session.Tenant,
        fendevikToken: String
    ) {
        this.currentOperator = currentOperator
        // Stored as the enum name, for example "STAGING", because the property is a String.
        this.environment = environment.name
        this.isDebug = isDebug
        // ifEmpty replaces only an empty string. Any non-empty URL is kept as given, even if it
        // belongs to a different environment than the one passed.
        this.baseUrl = baseUrl.ifEmpty {
            when (environment) {
                Session.PikEnvironment.PRODUCTION -> "https://api.app.example"
                Session.PikEnvironment.STAGING -> "https://api.stage.app.example"
                Session.PikEnvironment.DEVELOPMENT -> "https://api.dev.app.example"
            }
        }
        this.imagesBaseUrl = imagesBaseUrl.ifEmpty {
            when (environment) {
                Session.PikEnvironment.PRODUCTION -> "https://cdn-prod.app.example/"
                Session.PikEnvironment.STAGING -> "https://cdn-staging.app.example/"
                Session.PikEnvironment.DEVELOPMENT -> "https://cdn-dev.app.example/"
            }
        }
        this.filesBaseUrl = filesBaseUrl.ifEmpty {
            when (environment) {
                Session.PikEnvironment.PRODUCTION -> "https://cdn-prod.app.example/"
                Session.PikEnvironment.STAGING -> "https://cdn-staging.app.example/"
                Session.PikEnvironment.DEVELOPMENT -> "https://cdn-dev.app.example/"
            }
        }
        // Unlike the URLs, the analytics and Google keys cannot be overridden by a parameter; they
        // always follow the environment.
        this.amplitudeApiKey = when (environment) {
            Session.PikEnvironment.PRODUCTION -> AMPLITUDE_API_KEY_PROD
            Session.PikEnvironment.STAGING -> AMPLITUDE_API_KEY_STAGING
            Session.PikEnvironment.DEVELOPMENT -> AMPLITUDE_API_KEY_DEV
        }
        this.adjustApiKey = when (environment) {
            Session.PikEnvironment.PRODUCTION -> ADJUST_API_KEY_PROD
            Session.PikEnvironment.STAGING -> ADJUST_API_KEY_STAGING
            Session.PikEnvironment.DEVELOPMENT -> ADJUST_API_KEY_DEV
        }
        this.googleApiKey = when (environment) {
            Session.PikEnvironment.PRODUCTION -> GOOGLE_API_KEY_PROD
            Session.PikEnvironment.STAGING -> GOOGLE_API_KEY_STAGING
            Session.PikEnvironment.DEVELOPMENT -> GOOGLE_API_KEY_DEV
        }
        this.useNewCurrencySymbol = useNewCurrencySymbol
        this.versionName = versionName
        this.versionCode = versionCode
        // Locale.ROOT keeps the lowercasing independent of the device locale, so letters such as
        // "I" lowercase the same way everywhere.
        this.tenant = tenant.name.lowercase(Locale.ROOT)
        this.fendevikToken = fendevikToken
    }

    /**
     * Has the same effect as assigning true to the enableHttpInterceptor property, and it persists
     * across restarts.
     */
    override fun enableHttpInterceptor() {
        enableHttpInterceptor = true
    }

    override fun disableHttpInterceptor() {
        enableHttpInterceptor = false
    }

    /**
     * Environment, URLs, API keys, appLanguage and currentOperator are not touched, so they
     * survive sign-out and the next login reuses the same configuration.
     */
    override fun clearSession() {
        isLoggedIn = false
        accessToken = null
        refreshToken = null
        fullName = null
        phoneNumber = null
        image = null
        userId = null
    }
}
