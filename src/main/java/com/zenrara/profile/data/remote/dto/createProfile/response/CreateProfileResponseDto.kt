package com.zenrara.profile.data.remote.dto.createProfile.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The same keys as the request; all fields default to null.
 */
@Serializable
data class CreateProfileResponseDto(
    @SerialName("email_verified")
    val emailVerified: Boolean? = null,
    @SerialName("preferred_username")
    val preferredUsername: String? = null,
    @SerialName("sid")
    val sid: String? = null,
)
