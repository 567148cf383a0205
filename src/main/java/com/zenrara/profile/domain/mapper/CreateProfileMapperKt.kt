/*
 * Converts create and update requests from the domain layer into request DTOs. For updates, it
 * turns the placeholder email, the Gender enum and the separate date of birth parts into the
 * values the server expects.
 */
@file:JvmName("CreateProfileMapperKt")

package com.zenrara.profile.domain.mapper

import com.zenrara.profile.data.remote.dto.createProfile.request.CreateProfileRequestDto
import com.zenrara.profile.data.remote.dto.updateProfile.UpdateProfileRequestDto
import com.zenrara.profile.domain.model.CreateProfileRequest
import com.zenrara.profile.domain.model.Gender
import com.zenrara.profile.domain.model.UpdateProfileRequest
import kotlinx.datetime.LocalDate

fun CreateProfileRequest.toRequestDto(): CreateProfileRequestDto {
    return CreateProfileRequestDto(
        emailVerified, preferredUsername, sid
    )
}

fun UpdateProfileRequest.toRequestDto(): UpdateProfileRequestDto {
    return UpdateProfileRequestDto(
        email = if (email == "-") null else email,
        fullName,
        gender = when (gender) {
            Gender.MALE -> "male"
            Gender.FEMALE -> "female"
            else -> null
        },
        getServerDoB(dateOfBirthYear, dateOfBirthMonth, dateOfBirthDay)
    )
}

/**
 * Builds an ISO date only when all three parts are present. For example, 2001, 3 and 7 give
 * "2001-03-07". An out-of-range part, such as month 13, makes the LocalDate constructor throw.
 */
fun getServerDoB(year: Int?, month: Int?, day: Int?): String? =
    if (year == null || month == null || day == null)
        null
    else LocalDate(year, month, day).toString()
