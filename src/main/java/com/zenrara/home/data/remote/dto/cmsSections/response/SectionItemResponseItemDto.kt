/*
 * Holds one section item decoded with kotlinx.serialization; every field is nullable and defaults
 * to null, so input missing any key still decodes.
 */
package com.zenrara.home.data.remote.dto.cmsSections.response

import kotlinx.serialization.Serializable

@Serializable
data class SectionItemResponseItemDto(
    val id: Int? = null,
    val sectionsType: Int? = null,
    val name: String? = null,
    val description: String? = null,
    val showingSectionTitle: Boolean? = null,
    val showingSectionDescription: Boolean? = null,
    val content : String? = null
)
