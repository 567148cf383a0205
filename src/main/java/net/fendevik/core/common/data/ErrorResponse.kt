/*
 * Serializable error body whose message is decoded from any of several alternative JSON keys, or
 * is null when none is present.
 */
package net.fendevik.core.common.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class ErrorResponse(
    @JsonNames("error_description", "error", "en", "ar", "details")
    val message: String? = null,
)
