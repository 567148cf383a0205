package com.zenrara.core.session.data.local

import com.zenrara.core.session.Session

/**
 * Session and build settings, readable and writable as plain properties.
 */
interface SessionLocal {
    var isLoggedIn: Boolean
    var accessToken: String?
    var refreshToken: String?
    var fullName: String?
    var phoneNumber: String?
    var image: String?
    var userId: String?
    var appLanguage: String
    var baseUrl: String
    var imagesBaseUrl: String
    var filesBaseUrl: String
    var environment: String
    var amplitudeApiKey: String
    var adjustApiKey: String
    var googleApiKey: String
    var isDebug: Boolean
    var enableHttpInterceptor: Boolean
    var currentOperator: String?
    var useNewCurrencySymbol: Boolean
    var versionName: String?
    var versionCode: Int?
    var tenant: String
    var fendevikToken: String

    /**
     * Writes the whole session setup in one call. fendevikToken is the only argument without a
     * default, so every caller must pass it.
     */
    fun configuration(
        currentOperator: String = "customer",
        environment: Session.PikEnvironment =
            Session.PikEnvironment.PRODUCTION,
        isDebug: Boolean = false,
        enableHttpInterceptor: Boolean = false,
        baseUrl: String = "",
        imagesBaseUrl: String = "",
        filesBaseUrl: String = "",
        useNewCurrencySymbol: Boolean = false,
        versionName: String? = null,
        versionCode: Int? = null,
        tenant: Session.Tenant = Session.Tenant.PIK,
        fendevikToken: String
    )

    fun enableHttpInterceptor()

    fun disableHttpInterceptor()

    /**
     * Signs the user out on this device: the login flag, tokens and profile fields are cleared.
     */
    fun clearSession()
}
