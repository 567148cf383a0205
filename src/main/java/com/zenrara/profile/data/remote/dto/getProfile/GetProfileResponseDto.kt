package com.zenrara.profile.data.remote.dto.getProfile

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a body missing any key still decodes; dateOfBirth is
 * yyyy-MM-dd.
 */
@Serializable
data class GetProfileResponseDto(
    val userId: String? = null,
    val userName: String? = null,
    val email: String? = null,
    val fullName: String? = null,
    val gender: String? = null,
    val dateOfBirth: String? = null,
    val wishListItemsCount: Int? = null
)
