/*
 * Models a response body whose single optional url is null when missing from the input.
 */
package com.zenrara.branches.data.remote.dto.generateDeepLink.response

import kotlinx.serialization.Serializable

@Serializable
data class GetDeepLinkResponseDto(
    val url: String? = null,
)
