/*
 * Describes one branch inside a banner's Branches list, with its nested Store. No SerialName is
 * used, so JSON keys must match the property names exactly, and every field defaults to null.
 */
package com.zenrara.home.data.remote.dto.cmsSections.response

import kotlinx.serialization.Serializable

@Serializable
data class BranchItemResponseDto(
    val distance: Double? = null,
    val id: Long? = null,
    val isOpen: Boolean? = null,
    val isExpress: Boolean? = null,
    val name: String? = null,
    val englishName: String? = null,
    val arabicName: String? = null,
    val store: Store? = null
) {
    @Serializable
    data class Store(
        val id: Long? = null,
        val logoURL: String? = null,
        val name: String? = null,
        val englishName: String? = null,
        val arabicName: String? = null
    )
}
