/*
 * Request body holding product ids under JSON key productsIds; if the list is omitted, it stays
 * null.
 */
package com.zenrara.branches.data.remote.dto.getProductsByIds.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetProductsByIdsRequestDto(@SerialName("productsIds") val productsIds: MutableList<String>? = null)
