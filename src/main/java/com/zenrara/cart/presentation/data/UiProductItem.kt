package com.zenrara.cart.presentation.data

/**
 * Equality covers every property, so flipping isWishlistLoading or isFavorite yields an unequal
 * item; update through copy() rather than rebuilding.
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
    val isDiscount: Boolean,
    val discountLabel: String,
    val discountText: String,
    val originalPrice: String,
    val showFavorite: Boolean,
    val isFavorite: Boolean,
    val isWishlistLoading: Boolean
)
