package com.pridarex.kmmcommons.network

/**
 * Private to this file, so only code here can build or read it.
 */
private data class CacheConfig(
    val noCache: Boolean,
    val noStore: Boolean,
    val onlyIfCached: Boolean,
    val maxAge: Int,
    val eTag: String
)
