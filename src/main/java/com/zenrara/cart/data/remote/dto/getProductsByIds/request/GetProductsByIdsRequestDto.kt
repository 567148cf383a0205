/*
 * Kotlinx-serializable body holding an optional productsIds list, which defaults to null when
 * omitted.
 */
package com.zenrara.cart.data.remote.dto.getProductsByIds.request

import kotlinx.serialization.Serializable

@Serializable
data class GetProductsByIdsRequestDto(
    val productsIds: List<String>? = null
)
