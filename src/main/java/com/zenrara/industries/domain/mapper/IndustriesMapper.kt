/*
 * Maps an industry-details DTO to IndustryDetailsItem, resolving each language's image path
 * through ImageHelper at INDUSTRY size and filling gaps with "-", Int.MIN_VALUE or false.
 */
package com.zenrara.industries.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.industries.data.remote.dto.industries.response.IndustriesDetailsResponseDto
import com.zenrara.industries.domain.model.IndustryDetailsItem
import com.pridarex.kmmcommons.utils.ApiMapper

class IndustriesMapper : ApiMapper<IndustriesDetailsResponseDto, IndustryDetailsItem> {
    override fun mapToDomain(apiDTO: IndustriesDetailsResponseDto): IndustryDetailsItem {
        // Fields are passed by position, so reordering the constructor would silently swap
        // same-typed values such as the two names or descriptions; id and storeId fall back to
        // Int.MIN_VALUE widened to Long, not Long.MIN_VALUE.
        return IndustryDetailsItem(
            apiDTO.arabicDescription ?: "-",
            ImageHelper().getImageUrl(apiDTO.arabicImagePath, ImageHelper.ImageSize.INDUSTRY),
            apiDTO.arabicName ?: "-",
            ImageHelper().getImageUrl(apiDTO.englishImagePath, ImageHelper.ImageSize.INDUSTRY),
            apiDTO.englishName ?: "-",
            apiDTO.englishDescription ?: "-",
            apiDTO.id ?: Int.MIN_VALUE.toLong(),
            apiDTO.parentId ?: Int.MIN_VALUE,
            apiDTO.storeId ?: Int.MIN_VALUE.toLong(),
            apiDTO.isSelected ?: false
        )
    }
}
