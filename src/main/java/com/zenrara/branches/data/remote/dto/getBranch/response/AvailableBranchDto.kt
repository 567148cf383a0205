/*
 * Holds one branch entry decoded from a branch lookup response, where every field may be absent.
 */
package com.zenrara.branches.data.remote.dto.getBranch.response

import kotlinx.serialization.Serializable

/**
 * Null defaults let kotlinx.serialization decode JSON that omits any of these keys without
 * throwing.
 */
@Serializable
data class AvailableBranchDto(
    val id: Long? = null,
    val name: String? = null,
    val arabicName: String? = null,
    val englishName: String? = null,
    val isOpen: Boolean? = null,
    val distance: Double? = null,
    val deliveryFee: String? = null,
    val acceptsScheduledOrders: Boolean? = null,
    val isSelected: Boolean? = null
)
