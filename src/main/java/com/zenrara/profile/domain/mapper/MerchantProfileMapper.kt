/*
 * Maps the merchant profile DTO to its domain model. A missing flag becomes false, a missing list
 * becomes empty and missing text becomes "-". Nested branch data goes to OwnedBranchesMapper, and
 * the profile image goes through ImageHelper.
 */
package com.zenrara.profile.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.profile.data.remote.dto.getProfile.MerchantProfileResponseDto
import com.zenrara.profile.domain.model.MerchantProfileResponse
import com.pridarex.kmmcommons.utils.ApiMapper

class MerchantProfileMapper : ApiMapper<MerchantProfileResponseDto, MerchantProfileResponse> {
    override fun mapToDomain(apiDTO: MerchantProfileResponseDto): MerchantProfileResponse {
        return MerchantProfileResponse(
            active = apiDTO.active ?: false,
            authorities = apiDTO.authorities ?: emptyList(),
            brands = apiDTO.brands ?: emptyList(),
            email = apiDTO.email ?: "-",
            id = apiDTO.id ?: "-",
            meta = MerchantProfileResponse.Meta(
                apiDTO.meta?.createdAt ?: "-",
                apiDTO.meta?.lastModified ?: "-"
            ),
            mobile = apiDTO.mobile ?: "-",
            name = MerchantProfileResponse.Name(
                apiDTO.name?.firstName ?: "-", apiDTO.name?.lastName ?: "-"
            ),
            ownedBranches = ownerBranchesMapper.mapToDomain(
                apiDTO.ownedBranches ?: MerchantProfileResponseDto.OwnedBranches()
            ),
            userName = apiDTO.userName ?: "-",
            profileImage = ImageHelper().getImageUrl(apiDTO.profileImage, ImageHelper.ImageSize.STORE),
        )
    }

    /**
     * This is declared after mapToDomain but set when the object is constructed, so it exists
     * before any mapping call.
     */
    private val ownerBranchesMapper = OwnedBranchesMapper()
}
