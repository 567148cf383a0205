/*
 * Serializable body for product search. SerialName maps each Kotlin property to the server's
 * capitalized key, and every field defaults to null.
 */
package com.zenrara.search.data.remote.dto.searchProducts.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SearchProductsRequestDto(

    @SerialName("SearchTerm")
    val searchKeyWord:String? = null,
    @SerialName("Latitude")
    val latitude: Double? = null,
    @SerialName("Longitude")
    val longitude: Double? = null,
    @SerialName("Radius")
    val radius: Int? = null
)
