/*
 * Holds one cart shaped for display, with branch and store details, prices already formatted as
 * strings, and flags that drive the checkout and prime minimum-order layouts. UiCartItemMapper
 * builds it from a domain Cart.
 */
package com.zenrara.cart.presentation.data

import com.zenrara.cart.domain.model.Cart

data class UiCartItem(
    val cartId: Long,
    val branchId: Long,
    val branchName: String,
    val storeName: String,
    val isOpen: Boolean,
    val isExpress: Boolean,
    val imageUrl: String,
    val totalPrice: String,
    val products: List<UiCartProductItem>,
    val numberOfItems: Int,
    val canCheckout: Boolean,
    val checkoutErrorMessage: String,
    val cartNote: String?,
    val productsCountMessage: String,
    val isPrimeOrder: Boolean,
    val primeMinimumOrderAmount: String,
    val primeRemainingAmount: String,
    val showPrimeMinimumOrderAmountLayout: Boolean,
    val primeMinimumOrderPercentage: Double,
    val isPrimeFreeDeliveryApplied: Boolean,
    val cartType: Cart.CartType,
)
