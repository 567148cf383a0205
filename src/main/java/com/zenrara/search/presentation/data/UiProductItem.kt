/*
 * Holds one searched product as the UI draws it, with prices as display strings and flags for
 * favorite, wishlist loading, discount and sold-out state.
 */
package com.zenrara.search.presentation.data

data class UiProductItem(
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
    val isWishListLoading: Boolean,
    val isFavorite: Boolean,
)
