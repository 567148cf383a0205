package com.pridarex.kmmcommons.network

/**
 * Every hook defaults to a no-op, so nothing is cached until they are set.
 */
class CachePluginConfig {
    var findCacheEntry: suspend (String) -> CacheEntry? = { null } //by default nothing cached.
    var storeCacheEntry: suspend (String, CacheEntry) -> Unit =
        { _: String, _: CacheEntry -> } //by default do nothing with the entry
    var deleteCacheEntry: suspend (String) -> Unit = { } //by default do nothing for removing the cache entry
    var maxAge = 0
    var forceCache = false
}
