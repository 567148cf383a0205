/*
 * Carries decoded counts of all orders and active orders; either is null when its key is absent.
 */
package com.zenrara.profile.data.remote.dto.getOrdersCount

import kotlinx.serialization.Serializable

@Serializable
data class GetOrdersCountResponseDto(
    val allOrdersCount: Int? = null,
    val activeOrdersCount: Int? = null,
)
