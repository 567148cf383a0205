package com.zenrara.branches.domain.model

import kotlinx.serialization.Serializable

/**
 * Field names are the serialized keys; renaming one changes the encoded format.
 */
@Serializable
data class BranchCategory(
    val id: Long,
    val categoryNameEnglish: String,
    val categoryNameArabic: String,
    val subCategories: List<BranchSubCategory>,
    val products: List<BranchProduct>
) {
    @Serializable
    data class BranchSubCategory(
        val id: Long,
        val nameEnglish: String,
        val nameArabic: String
    )

    companion object {
        /** A category with placeholder values, for mappers that fill in only what they know. */
        fun empty() = BranchCategory(Long.MIN_VALUE, "-", "-", emptyList(), emptyList())
    }
}
