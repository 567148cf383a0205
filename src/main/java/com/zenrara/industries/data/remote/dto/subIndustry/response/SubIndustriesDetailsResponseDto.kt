/*
 * Holds sub-industry details decoded with kotlinx.serialization, where every field defaults to
 * null so any key missing from the JSON leaves that field null.
 */
package com.zenrara.industries.data.remote.dto.subIndustry.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key englsihDescription fills englishDescription, while each other key matches its
 * property name.
 */
@Serializable
data class SubIndustriesDetailsResponseDto(
    val id: Long? = null,
    val arabicName: String? = null,
    val englishName: String? = null,
    val arabicDescription: String? = null,
    @SerialName("englsihDescription")
    val englishDescription: String? = null,
    val arabicImagePath: String? = null,
    val englishImagePath: String? = null,
    val parentId: Int? = null,
    val storeId: Long?= null
)
