/*
 * Pairs an enabled flag with a url string, both required at construction.
 */
package com.zenrara.profile.domain.model

data class SanedMarketPlaceConfig(
    val isEnabled: Boolean,
    val url: String
)
