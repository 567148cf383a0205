/*
 * Builds a domain Branch from one nearby-branches response entry, requiring a branch id and
 * filling other gaps with fallbacks. The logo URL is resolved by ImageHelper at store size, and
 * the store's id and names are passed by position after isExpress.
 */
package com.zenrara.home.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.home.data.remote.dto.getNearbyBranches.response.GetNearbyBranchesResponseDto
import com.zenrara.home.domain.model.Branch
import com.pridarex.kmmcommons.utils.ApiMapper

internal class NearbyBranchMapper : ApiMapper<GetNearbyBranchesResponseDto, Branch> {
    override fun mapToDomain(apiDTO: GetNearbyBranchesResponseDto): Branch {
        // A null id throws rather than defaulting; a null distance becomes Double.MIN_VALUE, the
        // smallest positive double (about 4.9e-324), not a negative value.
        return Branch(
            id = apiDTO.id ?: throw Exception("branch ID cannot be null"),
            name = apiDTO.name ?: "-",
            englishName = apiDTO.englishName ?: "-",
            arabicName = apiDTO.arabicName ?: "-",
            logoURL = ImageHelper().getImageUrl(
                apiDTO.store?.logoURL,
                ImageHelper.ImageSize.STORE
            ),
            distance = apiDTO.distance ?: Double.MIN_VALUE,
            isOpen = apiDTO.isOpen ?: false,
            isExpress = apiDTO.isExpress ?: false,
            apiDTO.store?.id ?: Long.MIN_VALUE,
            apiDTO.store?.name ?: "-",
            apiDTO.store?.englishName ?: "-",
            apiDTO.store?.arabicName ?: "-"
        )
    }
}
