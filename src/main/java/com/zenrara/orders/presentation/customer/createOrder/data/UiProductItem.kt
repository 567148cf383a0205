/*
 * Holds one cart product ready for display: prices are preformatted strings, labels are already
 * localized, and the loading flags drive per-item spinners; quantity is the only field that can be
 * reassigned after construction.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

data class UiProductItem(
    val id: Long,
    val integrationId: String,
    val variantId: String?,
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
