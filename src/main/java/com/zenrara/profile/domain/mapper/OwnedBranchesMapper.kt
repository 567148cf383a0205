/*
 * Maps the owned branches part of a merchant profile. A missing branch list becomes empty and a
 * missing hasAllBranches flag becomes false, as MerchantProfileMapper expects.
 */
package com.zenrara.profile.domain.mapper

import com.zenrara.profile.data.remote.dto.getProfile.MerchantProfileResponseDto
import com.zenrara.profile.domain.model.MerchantProfileResponse
import com.pridarex.kmmcommons.utils.ApiMapper

class OwnedBranchesMapper : ApiMapper<MerchantProfileResponseDto.OwnedBranches, MerchantProfileResponse.OwnedBranches> {
    override fun mapToDomain(apiDTO: MerchantProfileResponseDto.OwnedBranches): MerchantProfileResponse.OwnedBranches {
        return MerchantProfileResponse.OwnedBranches(
            branches = apiDTO.branches ?: emptyList(),
            hasAllBranches = apiDTO.hasAllBranches ?: false
        )
    }
}
