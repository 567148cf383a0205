/*
 * Holds a version check response decoded by kotlinx.serialization; every field defaults to null,
 * so absent keys still decode.
 */
package com.zenrara.versionchecker.data.remote.dto.versionCheck.response

import kotlinx.serialization.Serializable

@Serializable
data class VersionCheckResponseDto(
    val isUpdateFound: Boolean? = null,
    val isForcedUpdate: Boolean? = null,
    val description: String? = null
)
