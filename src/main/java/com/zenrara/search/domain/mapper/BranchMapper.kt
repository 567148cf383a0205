/*
 * Converts an API branch search result into a Branch domain model, giving each missing field a
 * fixed placeholder instead of null. Store industries and their sub-industries are mapped the same
 * way, and a missing list at either level becomes an empty list. Only a missing branch id stops
 * the mapping, by throwing an exception.
 */
package com.zenrara.search.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.search.data.remote.dto.searchForBranches.response.SearchBranchResponseDto
import com.zenrara.search.domain.model.Branch
import com.pridarex.kmmcommons.utils.ApiMapper

class BranchMapper : ApiMapper<SearchBranchResponseDto, Branch> {
    override fun mapToDomain(apiDTO: SearchBranchResponseDto): Branch {
        // A missing distance becomes -2147483648.0 and a missing store id -2147483648, whereas
        // missing industry and sub-industry ids use Long.MIN_VALUE; missing texts fall back to "-"
        // and missing flags to false.
        return Branch(
            id = apiDTO.id ?: throw Exception("branch ID cannot be null"),
            name = apiDTO.name ?: "-",
            logoURL = ImageHelper().getImageUrl(apiDTO.store?.logoURL, ImageHelper.ImageSize.STORE),
            distance = apiDTO.distance ?: Int.MIN_VALUE.toDouble(),

            isOpen = apiDTO.isOpen ?: false,
            isExpress = apiDTO.isExpress ?: false,
            storeId = apiDTO.store?.id ?: Int.MIN_VALUE.toLong(),
            storeName = apiDTO.store?.name ?: "-",
            industries = apiDTO.store?.industries?.map {
                Branch.Industry(
                    id = it.id ?: Long.MIN_VALUE,
                    arabicName = it.arabicName ?: "-",
                    englishName = it.englishName ?: "-",
                    subIndustries = it.subIndustries?.map {
                        Branch.SubIndustry(
                            id = it.id ?: Long.MIN_VALUE,
                            arabicName = it.arabicName ?: "-",
                            englishName = it.englishName ?: "-"
                        )
                    } ?: listOf()
                )
            } ?: listOf()

        )
    }
}
