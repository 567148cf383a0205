/*
 * Holds a sliding banner entry: its media URLs and type, icon, text, and a destination code with a
 * nested DestinationValue that carries target ids, branches and a URL.
 */
package com.zenrara.home.domain.model

data class BannerItem(
    val imageUrl: String,
    val videoUrl: String,
    val mediaType: Int,
    val icon: SlidingBannerIcon,
    val text: String,
    val destination: Int,
    val destinationValue: DestinationValue
) {
    data class DestinationValue(
        val branchId: String,
        val industryId: String,
        val productId: String,
        val storeId: String,
        val subIndustryId: String,
        val branches: List<Branch>,
        val url: String
    )
}
