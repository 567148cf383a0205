/*
 * Holds one product as the home screen shows it: display-ready text and prices, plus discount and
 * favorite flags.
 */
package com.zenrara.home.presentation.data

/**
 * price and originalPrice are already formatted strings, while tax and commissionValue stay raw
 * numbers; UiProductMapper always starts isWishlistLoading at false.
 */
data class UiProductItem(
    val name: String,
    val description: String,
    val storeName: String,
    val branchId: Long,
    val commissionValue: Double,
    val defaultImage: String,
    val integrationId: String,
    val isHidden: Boolean,
    val isProductLevelCommssion: Boolean,
    val isProductLevelTax: Boolean,
    val isSoldOut: Boolean,
    val price: String,
    val productType: Int,
    val quantity: Int,
    val returnable: Boolean,
    val sku: String,
    val tax: Double,
    val taxType: Int,
    
    // Discount information
    val isDiscount: Boolean,
    val discountLabel: String,
    val discountText: String,
    val originalPrice: String,
    
    // Favorite functionality
    val showFavorite: Boolean,
    val isFavorite: Boolean,
    val isWishlistLoading: Boolean
)
