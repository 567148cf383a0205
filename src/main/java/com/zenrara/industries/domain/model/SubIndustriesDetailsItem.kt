/*
 * Immutable record for a sub-industry with English and Arabic names, descriptions and image paths,
 * plus id, parentId and storeId.
 */
package com.zenrara.industries.domain.model

data class SubIndustriesDetailsItem(
    val arabicDescription: String,
    val arabicImagePath: String,
    val arabicName: String,
    val englishImagePath: String,
    val englishName: String,
    val englishDescription: String,
    val id: Long,
    val parentId: Int,
    val storeId: Long
)
