/*
 * Holds the mapped version-check result, with non-null update flags and description.
 */
package com.zenrara.versionchecker.domain.model

data class VersionCheckResponse(
    val isUpdateFound: Boolean,
    val isForcedUpdate: Boolean,
    val description: String
)
