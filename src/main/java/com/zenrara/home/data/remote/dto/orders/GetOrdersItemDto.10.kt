package com.zenrara.home.data.remote.dto.orders

import kotlinx.serialization.Serializable

/**
 * Having no default, id must be present in the JSON, though null is allowed.
 */
@Serializable
data class GetOrdersItemDto(
    private val id: Long?,
) {

    /**
     * Every field defaults to null, so missing keys still decode.
     */
    @Serializable
    data class OrderTypeDto(
        val id: Int? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
    )
}
