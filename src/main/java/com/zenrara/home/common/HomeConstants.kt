/*
 * Holds home API endpoint paths, English and Arabic kilometre labels, and the live-videos
 * feature-flag key.
 */
package com.zenrara.home.common

object HomeConstants {
    const val GET_CMS_SECTIONS = "/mobile/cms/explore"
    const val GET_NEARBY_BRANCHES = "/core/branches/nearby"
    const val GET_ORDERS = "/mobile/customer-orders"
    const val DISTANCE_KILOMETERS = "km"
    const val DISTANCE_KILOMETERS_AR = "كم"
    const val LIVE_VIDEOS_FEATURE_FLAG = "live-videos"
}
