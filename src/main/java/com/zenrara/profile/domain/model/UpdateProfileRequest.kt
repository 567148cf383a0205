/*
 * Every field has a default, so callers set only what they change; the birth date can be passed as
 * a string or as separate day, month and year integers.
 */
package com.zenrara.profile.domain.model

data class UpdateProfileRequest(
    val email: String? = null,
    val fullName: String? = null,
    val gender: Gender? = null,
    val dateOfBirthString: String = "",
    val dateOfBirthDay: Int? = null,
    val dateOfBirthMonth: Int? = null,
    val dateOfBirthYear: Int? = null,
)
