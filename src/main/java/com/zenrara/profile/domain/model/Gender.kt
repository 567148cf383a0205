package com.zenrara.profile.domain.model

/**
 * The profile's gender; the server sends "male" or "female", anything else is UNSPECIFIED.
 */
enum class Gender {
    MALE,
    FEMALE,
    UNSPECIFIED
}
