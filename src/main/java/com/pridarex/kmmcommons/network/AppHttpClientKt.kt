/*
 * Builds an AppHttpClient from a fresh HttpConfig filled in by the caller's block.
 */
@file:JvmName("AppHttpClientKt")

package com.pridarex.kmmcommons.network

fun buildHttpClient(config: HttpConfig.() -> Unit): AppHttpClient {
    val httpConfig = HttpConfig().apply(config)
    return AppHttpClient(config = httpConfig)
}
