/*
 * Display model for one cart line, with prices and labels already turned into strings to show and
 * flags for quantity and wishlist loading.
 */
package com.zenrara.cart.presentation.data

/**
 * quantity is the only var, so it can change in place; every other field changes only through
 * copy().
 */
data class UiCartProductItem(
    val id: Long,
    val integrationId: String,
    val variantId: String?,
    val cartId: Long,
    val name: String,
    val variantName: String,
    val productPrice: String,
    val totalPrice: String,
    var quantity: Int,
    val maxQuantity: Int,
    val imageUrl: String,
    val branchId: Long,

    val isQuantityLoading: Boolean,

    val isDiscount: Boolean,
    val discountLabel: String,
    val discountText: String,
    val originalPrice: String,
    val totalOriginalPrice: String,

    val cartItemStatusText: String,
    val showErrorLabel: Boolean,

    val isFavorite: Boolean,

    val isWishlistLoading: Boolean
)
