/*
 * Mutable holder of HTTP client settings; a new instance starts with no base URL or headers, HTTP
 * logging off, caching and interceptor disabled, and 60000 for each timeout.
 */
package com.pridarex.kmmcommons.network

class HttpConfig {
    var baseUrl: String? = null
    var headers: Map<String, String> = emptyMap()
    var httpLogLevel: HttpLogLevel = HttpLogLevel.NONE
    var loggerLevel: LoggerLevel = LoggerLevel.DEBUG
    var enableCaching = false
    var enableHttpInterceptor = false
    var requestTimeoutMillis: Long = 60000
    var connectTimeoutMillis: Long = 60000
    var socketTimeoutMillis: Long = 60000
    var cachePluginConfig = CachePluginConfig()
    var authConfig = AuthConfig()
}
