/*
 * Maps the get profile DTO to ProfileDetails. Missing text becomes "-", a missing wishlist count
 * becomes 0, gender strings become the Gender enum, and the date of birth is parsed into a
 * LocalDate or left null.
 */
package com.zenrara.profile.domain.mapper

import com.zenrara.profile.data.remote.dto.getProfile.GetProfileResponseDto
import com.zenrara.profile.domain.model.Gender
import com.zenrara.profile.domain.model.ProfileDetails
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.toLocalDate

class ProfileDetailsMapper : ApiMapper<GetProfileResponseDto, ProfileDetails> {
    override fun mapToDomain(apiDTO: GetProfileResponseDto): ProfileDetails {
        return ProfileDetails(
            userId = apiDTO.userId ?: "-",
            userName = apiDTO.userName ?: "-",
            email = apiDTO.email ?: "-",
            fullName = apiDTO.fullName ?: "-",
            phoneNumber = apiDTO.userName
                ?: "-", // TODO: Investigate how the userName works, currently its the same as username
            gender = when (apiDTO.gender) {
                "male" -> Gender.MALE
                "female" -> Gender.FEMALE
                else -> Gender.UNSPECIFIED
            },
            // An unparsable date of birth is treated as missing
            dateOfBirth = runCatching { apiDTO.dateOfBirth?.toLocalDate() }.getOrNull(),
            wishlistCount = apiDTO.wishListItemsCount ?: 0
        )
    }
}
