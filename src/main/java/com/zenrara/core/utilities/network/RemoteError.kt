/*
 * Serializable error body whose fields are all nullable and default to null, so decoding accepts
 * any subset of keys.
 */
package com.zenrara.core.utilities.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RemoteError(
    val errors: JsonObject? = null,
    val type: String? = null,
    val title: String? = null,
    val status: Int? = null,
    val detail: String? = null,
    val instance: String? = null,
    val traceId: String? = null
)
