/*
 * Nullable profile fields after creation; unlike the request, none of them has a default.
 */
package com.zenrara.profile.domain.model

data class CreateProfileResponse (
	val emailVerified : Boolean?,
	val preferredUsername : String?,
	val sid : String?
)
