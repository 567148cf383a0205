/*
 * Models one branch category with English and Arabic names, its subcategories and products, all
 * serializable through kotlinx.serialization.
 */
package com.zenrara.cart.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class BranchCategory(
    val id: Long,
    val categoryNameEnglish: String,
    val categoryNameArabic: String,
    val subCategories: List<BranchSubCategory>,
    val products: List<BranchProduct>
) {
    /**
     * Needs its own annotation so that the outer class's generated serializer can encode the
     * subCategories list.
     */
    @Serializable
    data class BranchSubCategory(
        val id: Long,
        val nameEnglish: String,
        val nameArabic: String
    )
}
