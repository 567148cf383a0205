/*
 * Decodes a branch order type from JSON: a numeric code plus a general, an Arabic and an English
 * label.
 */
package com.zenrara.branches.data.remote.dto.getBranch.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field is nullable with a null default, so missing keys decode to null.
 */
@Serializable
data class BranchOrderTypeDto(
    @SerialName("type")
    val type: Int? = null,
    @SerialName("typeString")
    val typeString: String? = null,
    @SerialName("arabicTypeString")
    val arabicTypeString: String? = null,
    @SerialName("englishTypeString")
    val englishTypeString: String? = null,
)
