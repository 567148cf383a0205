/*
 * Holds the coordinates sent when requesting trending stores.
 */
package com.zenrara.search.data.remote.dto.trendingStores.request

data class GetTrendingStoresRequest(
    val longitude: Double,
    val latitude: Double
)
