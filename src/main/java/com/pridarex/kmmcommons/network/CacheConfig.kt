package com.pridarex.kmmcommons.network

/**
 * Internal to this module; built from headers by cacheConfig() in CachePlugin.kt.
 */
internal data class CacheConfig(
    val noCache: Boolean,
    val noStore: Boolean,
    val onlyIfCached: Boolean,
    val maxAge: Int,
    val eTag: String
)
