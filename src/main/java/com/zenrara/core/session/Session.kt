package com.zenrara.core.session

/**
 * The environment and tenant choices that SessionLocal.configuration stores by name.
 */
object Session {
    enum class PikEnvironment { PRODUCTION, STAGING, DEVELOPMENT }

    enum class Tenant { PIK, FENDEVIK }
}
