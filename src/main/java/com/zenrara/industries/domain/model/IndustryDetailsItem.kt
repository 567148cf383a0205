/*
 * Holds one industry's names, descriptions and image paths in both languages, its id, parent and
 * store ids, and whether it is selected.
 */
package com.zenrara.industries.domain.model

data class IndustryDetailsItem(
    val arabicDescription: String,
    val arabicImagePath: String,
    val arabicName: String,
    val englishImagePath: String,
    val englishName: String,
    val englishDescription: String,
    val id: Long,
    val parentId: Int,
    val storeId: Long,
    val isSelected: Boolean
)
