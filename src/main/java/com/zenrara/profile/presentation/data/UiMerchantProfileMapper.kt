/*
 * Flattens a MerchantProfileResponse into UiMerchantProfile, copying id and contact fields and
 * lifting the name parts and branch list out of nested objects.
 */
package com.zenrara.profile.presentation.data

import com.zenrara.profile.domain.model.MerchantProfileResponse
import com.pridarex.kmmcommons.utils.UiMapper

internal class UiMerchantProfileMapper : UiMapper<MerchantProfileResponse,UiMerchantProfile> {
    override fun mapToUI(domain: MerchantProfileResponse): UiMerchantProfile {
        // fullName joins first and last name with one space, so an empty last name leaves a
        // trailing space; logo is not passed and stays null.
        return UiMerchantProfile(
            id = domain.id,
            mobile = domain.mobile,
            userName = domain.userName,
            firstName = domain.name.firstName,
            lastname = domain.name.lastName,
            fullName = domain.name.firstName + " " + domain.name.lastName,
            branches = domain.ownedBranches.branches,
            profileImage = domain.profileImage
        )
    }
}
