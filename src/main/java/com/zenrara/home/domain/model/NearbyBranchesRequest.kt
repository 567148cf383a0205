/*
 * Bundles longitude, latitude and city into one immutable request value.
 */
package com.zenrara.home.domain.model

data class NearbyBranchesRequest(
    val longitude: Double,
    val latitude: Double,
    val city: String
)
