/*
 * Converts one branch DTO into a Branch, replacing each missing field with a placeholder:
 * Long.MIN_VALUE for ids, "-" for names and false for flags.
 */
package com.zenrara.home.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.home.data.remote.dto.cmsSections.response.BranchItemResponseDto
import com.zenrara.home.domain.model.Branch
import com.pridarex.kmmcommons.utils.ApiMapper

class BranchMapper : ApiMapper<BranchItemResponseDto, Branch> {

    override fun mapToDomain(apiDTO: BranchItemResponseDto): Branch {
        // Localized names fall back to the plain name, then "-". A branch without a store gets
        // storeId Long.MIN_VALUE and store names "-". Double.MIN_VALUE is the smallest positive
        // double, so a missing distance sits just above zero, not below it.
        return Branch(
            id = apiDTO.id ?: Long.MIN_VALUE,
            name = apiDTO.name ?: "-",
            englishName = apiDTO.englishName ?: apiDTO.name ?: "-",
            arabicName = apiDTO.arabicName ?: apiDTO.name ?: "-",
            distance = apiDTO.distance ?: Double.MIN_VALUE,
            isOpen = apiDTO.isOpen ?: false,
            isExpress = apiDTO.isExpress ?: false,
            logoURL = ImageHelper().getImageUrl(
                apiDTO.store?.logoURL,
                ImageHelper.ImageSize.STORE,
            ),
            storeId = apiDTO.store?.id ?: Long.MIN_VALUE,
            storeName = apiDTO.store?.name ?: "-",
            storeEnglishName = apiDTO.store?.englishName ?: apiDTO.store?.name ?: "-",
            storeArabicName = apiDTO.store?.arabicName ?: apiDTO.store?.name ?: "-",
        )
    }
}
