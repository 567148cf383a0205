/*
 * Bundles one section's id, numeric type, title and description with display flags and its banner,
 * branch and product lists.
 */
package com.zenrara.home.domain.model

data class SectionsResponseItem(
    val id: Int,
    val sectionsType: Int,
    val name: String,
    val description: String,
    val showingSectionTitle: Boolean,
    val showingSectionDescription: Boolean,
    val banners: List<BannerItem>,
    val branches: List<Branch>,
    val products: List<Product>
)
