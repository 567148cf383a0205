package com.zenrara.core.utilities.constants

/**
 * Global Navigation Constants
 * Pure Kotlin - NO Android dependencies!
 */
object NavigationConstants {

    // ================================
    // BASE URI CONSTANTS
    // ================================

    /**
     * Base URI for all pik-customer:// deep links
     */
    const val BASE_URI = "pik-customer://"
    const val BASE_URI_ADJUST_PRODUCTION = "https://app.links.example/"
    const val BASE_URI_ADJUST_STAGING = "https://app-staging.links.example/"

    // ================================
    // ROUTE NAMES
    // ================================
    const val ROUTE_WISHLIST = "wishlist"
    const val ROUTE_CATEGORIES = "categories"
    const val ROUTE_CATEGORY_PRODUCTS = "category-products"
    const val ROUTE_CATEGORY = "category"
    const val ROUTE_BRANCH = "branch"
    const val ROUTE_PRODUCT = "product"
    const val ROUTE_GIFT_RECIPIENT = "gift-recipient"
    /**
     * The link segment is "digital-cards", not the constant's name.
     */
    const val ROUTE_DIGITAL_BANNERS = "digital-cards"
    const val ROUTE_ACCOUNT = "account"
    const val ROUTE_PRIME = "prime"
}
