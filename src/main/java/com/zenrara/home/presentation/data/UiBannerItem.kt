/*
 * Describes one banner for display: its media, icon and text, plus a CMS destination with the ids,
 * branches and url that the destination may use.
 */
package com.zenrara.home.presentation.data

import com.zenrara.home.domain.model.SlidingBannerIcon

data class UiBannerItem(
    val imageUrl : String,
    val videoUrl : String,
    val isVideo : Boolean,
    val icon : SlidingBannerIcon,
    val text : String,
    val destination : CmsDestinationEnums,
    val destinationValue : DestinationValue
){
    /**
     * Bundles the destination targets as non-null strings plus a list of UI branches.
     */
    data class DestinationValue(
        val branchId: String,
        val industryId: String,
        val productId: String,
        val storeId: String,
        val subIndustryId: String,
        val branches: List<UiBranchItem>,
        val url: String
    )
}
