/*
 * Holds one industry record decoded from JSON by kotlinx.serialization, with Arabic and English
 * names, descriptions and image paths, plus identifiers and a selection flag.
 */
package com.zenrara.industries.data.remote.dto.industries.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so keys absent from the payload decode without error; the
 * English description is read from the JSON key given in its SerialName annotation.
 */
@Serializable
data class IndustriesDetailsResponseDto(
    val arabicDescription: String? = null,
    val arabicImagePath: String? = null,
    val arabicName: String? = null,
    val englishImagePath: String? = null,
    val englishName: String? = null,

    @SerialName("englsihDescription")
    val englishDescription: String? = null,
    val id: Long? = null,
    val parentId: Int? = null,
    val storeId: Long? = null,
    val isSelected: Boolean? = null,
)
