/*
 * Holds store details from a branch response, decoded by kotlinx.serialization into a flat object
 * with Arabic and English variants of name, description and return terms.
 */
package com.zenrara.branches.data.remote.dto.getBranch.response

import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a payload that omits a key or sends null
 * still decodes, and callers must handle null fields.
 */
@Serializable
data class StoreDetailsResponseDto(
    val id: Long? = null,
    val name: String? = null,
    val arabicName: String? = null,
    val englishName: String? = null,
    val logoUrl: String? = null,
    val description: String? = null,
    val arabicDescription: String? = null,
    val englishDescription: String? = null,
    val isReturnAllowed: Boolean? = null,
    val returnPolicyDays: Long? = null,
    val returnPolicyTerms: String? = null,
    val arabicReturnPolicyTerms: String? = null,
    val englishReturnPolicyTerms: String? = null
)
