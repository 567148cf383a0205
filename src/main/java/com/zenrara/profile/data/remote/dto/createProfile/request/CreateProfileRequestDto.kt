/*
 * Serializable request body for profile creation. Every field is nullable and defaults to null,
 * and @SerialName fixes each field's JSON key.
 */
package com.zenrara.profile.data.remote.dto.createProfile.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateProfileRequestDto(
    @SerialName("email_verified")
    val emailVerified: Boolean? = null,
    @SerialName("preferred_username")
    val preferredUsername: String? = null,
    @SerialName("sid")
    val sid: String? = null,
)
