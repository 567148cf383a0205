/*
 * Holds one user's profile fields; dateOfBirth is nullable, so a profile can have no birth date.
 */
package com.zenrara.profile.domain.model

import kotlinx.datetime.LocalDate

data class ProfileDetails(
    val userId: String,
    val userName: String,
    val email: String,
    val fullName: String,
    val phoneNumber: String,
    val gender: Gender,
    val dateOfBirth: LocalDate?,
    val wishlistCount: Int
)
