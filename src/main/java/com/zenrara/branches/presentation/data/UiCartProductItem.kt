/*
 * Holds one cart line as values ready for the screen: prices already formatted as strings, labels
 * already localized, plus flags for loading, error and favorite states. Only quantity is var;
 * every other field is fixed once built.
 */
package com.zenrara.branches.presentation.data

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
