/*
 * Kotlinx-serializable holder for a nullable cartsCount integer, which is null when the field is
 * absent.
 */
package com.zenrara.cart.data.remote.dto.getTotalNumberOfCarts.response

import kotlinx.serialization.Serializable

@Serializable
data class GetTotalNumberOfCartsDto(
    val cartsCount: Int? = null
)
