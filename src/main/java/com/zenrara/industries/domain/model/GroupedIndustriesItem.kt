/*
 * Holds one industry group's Arabic and English names and its industries, each with an id and
 * names in both languages.
 */
package com.zenrara.industries.domain.model

data class GroupedIndustriesItem(
    val arabicName: String,
    val englishName: String,
    val industries: List<Industry>
) {
    data class Industry(
        val id: Long,
        val arabicName: String,
        val englishName: String
    )
}
