/*
 * Response body reading the cart count from JSON key cartsCount, which stays null when the key is
 * absent.
 */
package com.zenrara.branches.data.remote.dto.getTotalNumberOfCarts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetTotalNumberOfCartsDto(@SerialName("cartsCount") val cartsCount: Int? = null)
