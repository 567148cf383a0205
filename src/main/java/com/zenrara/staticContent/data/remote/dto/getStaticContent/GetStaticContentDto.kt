/*
 * Carries a static-content response body, whose content becomes null when the JSON omits it.
 */
package com.zenrara.staticcontent.data.remote.dto.getStaticContent

import kotlinx.serialization.Serializable

@Serializable
data class GetStaticContentDto(
    val content: String? = null
)
