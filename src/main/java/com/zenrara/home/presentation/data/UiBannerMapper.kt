/*
 * Converts a domain BannerItem into a UiBannerItem. Media urls, icon and text are copied as they
 * are, while the media type, destination and nested branches are converted.
 */
package com.zenrara.home.presentation.data

import com.zenrara.home.domain.model.BannerItem
import com.pridarex.kmmcommons.utils.UiMapper

class UiBannerMapper : UiMapper<BannerItem, UiBannerItem> {
    /**
     * A single UiBranchMapper is reused for every branch of every banner.
     */
    private val uiBranchMapper = UiBranchMapper()
    /**
     * isVideo is true only when getMediaType returns CmsMediaTypeEnums.VIDEO.
     */
    override fun mapToUI(domain: BannerItem): UiBannerItem {
        return UiBannerItem(
            imageUrl = domain.imageUrl,
            videoUrl = domain.videoUrl,
            isVideo = getMediaType(domain.mediaType) == CmsMediaTypeEnums.VIDEO,
            icon = domain.icon,
            text = domain.text,
            destination = getDestination(domain.destination),
            destinationValue = with(domain) {
                // Destination fields are copied one to one, except branches, which are mapped in
                // their original order.
                UiBannerItem.DestinationValue(
                    branchId = destinationValue.branchId,
                    industryId = destinationValue.industryId,
                    productId = destinationValue.productId,
                    storeId = destinationValue.storeId,
                    subIndustryId = destinationValue.subIndustryId,
                    branches = destinationValue.branches.map {
                        uiBranchMapper.mapToUI(it)
                    },
                    url = destinationValue.url
                )
            }

        )
    }
}
