/*
 * Maps a sub-industry DTO to SubIndustriesDetailsItem the same way IndustriesMapper maps
 * industries, but without the selection flag.
 */
package com.zenrara.industries.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.industries.data.remote.dto.subIndustry.response.SubIndustriesDetailsResponseDto
import com.zenrara.industries.domain.model.SubIndustriesDetailsItem
import com.pridarex.kmmcommons.utils.ApiMapper

class SubIndustriesMapper : ApiMapper<SubIndustriesDetailsResponseDto, SubIndustriesDetailsItem> {
    override fun mapToDomain(apiDTO: SubIndustriesDetailsResponseDto): SubIndustriesDetailsItem {
        // Positional arguments must follow the SubIndustriesDetailsItem constructor order; missing
        // ids fall back to Int.MIN_VALUE, with id and storeId widened to Long.
        return SubIndustriesDetailsItem(
            apiDTO.arabicDescription ?: "-",
            ImageHelper().getImageUrl(apiDTO.arabicImagePath, ImageHelper.ImageSize.INDUSTRY),
            apiDTO.arabicName ?: "-",
            ImageHelper().getImageUrl(apiDTO.englishImagePath, ImageHelper.ImageSize.INDUSTRY),
            apiDTO.englishName ?: "-",
            apiDTO.englishDescription ?: "-",
            apiDTO.id ?: Int.MIN_VALUE.toLong(),
            apiDTO.parentId ?: Int.MIN_VALUE,
            apiDTO.storeId ?: Int.MIN_VALUE.toLong()
        )
    }
}
