package com.zenrara.home.domain.model

/**
 * The point whose CMS sections are asked for, sent as the latitude and longitude query parameters.
 */
data class SectionsRequest(
    val latitude: Double,
    val longitude: Double
)
