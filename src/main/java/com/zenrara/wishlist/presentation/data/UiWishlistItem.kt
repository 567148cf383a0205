/*
 * Holds one wishlist entry ready for display, with names already localized and price and distance
 * already turned into strings.
 */
package com.zenrara.wishlist.presentation.data

/**
 * UiWishlistMapper fills every field, so productDescription is always "-" and showFavorite is
 * always true.
 */
data class UiWishlistItem(
    val id: Int,
    val itemId: String,
    val branchId: Long,

    val type: Int,
    val typeString: String,

    val productName: String,
    val branchName: String,
    val storeName: String,
    val storeDescription: String,
    val productCategoryName: String,
    val productDescription: String,
    val productPrice: String,

    val branchRating: Double,
    val branchNumberOfRatings: Int,
    val branchDistance: String,

    val imageUrl: String,

    val showFavorite: Boolean,

    //discount
    val isDiscount: Boolean,
    val discountLabel: String,
    val discountText: String,
    val originalPrice: String,

    //item availability
    val isSoldOut: Boolean,
    val isOpen: Boolean
)
