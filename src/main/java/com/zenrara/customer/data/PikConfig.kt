package com.zenrara.customer.data

import com.zenrara.core.session.Session

/**
 * All fields are defaulted, so PikConfig() means production, non-debug, PIK tenant, no version,
 * the environment's server.
 */
data class PikConfig(
    val environment: Session.PikEnvironment = Session.PikEnvironment.PRODUCTION,
    val isDebug: Boolean = false,
    val versionName: String? = null,
    val versionCode: Int? = null,
    val useNewCurrencySymbol: Boolean = true,
    val tenant: Session.Tenant = Session.Tenant.PIK,
    val fendevikToken: String = "",
    /**
     * The server the remotes talk to; empty picks the environment's default.
     */
    val baseUrl: String = ""
)
