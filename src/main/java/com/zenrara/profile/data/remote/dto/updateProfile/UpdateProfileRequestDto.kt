/*
 * Holds the optional profile fields of an update request, each defaulting to null when not given.
 */
package com.zenrara.profile.data.remote.dto.updateProfile

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileRequestDto(
    val email: String? = null,
    val fullName: String? = null,
    val gender: String? = null,
    val dateOfBirth: String? = null
)
