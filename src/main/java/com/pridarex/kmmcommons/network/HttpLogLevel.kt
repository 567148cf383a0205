/*
 * Four HTTP logging verbosity choices; HttpConfig defaults to NONE.
 */
package com.pridarex.kmmcommons.network

enum class HttpLogLevel {
    NONE,
    HEADERS,
    BODY,
    ALL
}
