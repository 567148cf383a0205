/*
 * Holds one product's display data as an immutable value, with prices kept as preformatted strings
 * rather than numbers.
 */
package com.zenrara.cart.presentation.data

/**
 * Being a data class, two items with equal fields compare equal, and a changed flag such as
 * isWishlistLoading means building a new instance with copy(); callers must pass every field that
 * has no default.
 */
data class UiProductItem(
    val name: String,
    val description: String,
    val storeName: String,
    val branchId: Long,
    val commissionValue: Double = 0.0,
    val defaultImage: String,
    val integrationId: String,
    val isHidden: Boolean = false,
    val isProductLevelCommssion: Boolean = false,
    val isProductLevelTax: Boolean = false,
    val isSoldOut: Boolean,
    val price: String,
    val productType: Int = 1,
    val quantity: Int = 0,
    val returnable: Boolean = false,
    val sku: String = "",
    val tax: Double = 0.0,
    val taxType: Int = 0,
    val isDiscount: Boolean,
    val discountLabel: String,
    val discountText: String,
    val originalPrice: String,
    val showFavorite: Boolean,
    val isFavorite: Boolean,
    val isWishlistLoading: Boolean = false
)
