/*
 * Carries one product's display-ready fields; UiNearestProductMapper fills it, with price and
 * originalPrice as formatted strings, categoryName and description fixed to "-", and
 * isWishlistLoading starting false.
 */
package com.zenrara.industries.presentation.data

data class UiNearestProductDetailsItem(
    val name: String,
    val branchName: String,
    val defaultImage: String,
    val integrationId: String,
    val price: String,
    val storeName: String,
    val categoryName: String,
    val description: String,
    val showFavorite: Boolean,
    val branchId: Long,
    val isDiscount: Boolean,
    val discountLabel: String,
    val discountText: String,
    val originalPrice: String,
    val isSoldOut: Boolean,
    val isFavorite: Boolean,
    val isWishlistLoading: Boolean
)
