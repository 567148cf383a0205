/*
 * Holds the search feature's endpoint paths, distance unit labels, default search radius and a
 * feature flag key.
 */
package com.zenrara.search.common

object SearchConstants {

    const val SEARCH_BRANCHES = "/core/branches/nearby"
    const val SEARCH_PRODUCTS = "/catalog/products/discovery/search"
    const val DISTANCE_KILOMETERS = "km"
    const val DISTANCE_KILOMETERS_AR = "كم"
    const val TRENDING_STORES = "/branches/trending"
    /**
     * This is an Int, which matches the Radius field of the product search request.
     */
    const val SEARCH_RADIUS = 25
    const val AUTO_COMPLETE = "/catalog/products/discovery/auto_complete"
    const val AUTO_COMPLETE_FEATURE_FLAG = "auto-complete"
}
