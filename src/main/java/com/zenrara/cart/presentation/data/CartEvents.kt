/*
 * Defines the closed set of events a cart screen can send as one sealed hierarchy, so a `when`
 * over CartEvents can be checked for exhaustiveness. Events without arguments are data objects.
 */
package com.zenrara.cart.presentation.data

import com.zenrara.cart.domain.model.Cart

sealed class CartEvents {
    /**
     * These payload events are plain classes, not data classes, so two instances with the same
     * item compare unequal.
     */
    class OnIncreaseClicked(val uiCartProductItem: UiCartProductItem) : CartEvents()
    class OnDecreaseClicked(val uiCartProductItem: UiCartProductItem) : CartEvents()
    class OnProductDelete(val cartId: Long, val cartItemId: Long) : CartEvents()
    class OnCartDelete(val cartId: Long) : CartEvents()
    class SetCartNote(val cartId: Long, val note: String?) : CartEvents()
    data object OnProductDeleteHintDismiss : CartEvents()
    data object OnStartShoppingClicked : CartEvents()
    data object OnStartShoppingClickHandled : CartEvents()
    data object LoadMore : CartEvents()
    data object ReloadCart : CartEvents()

    class OnCartClicked(val uiCartItem: UiCartItem) : CartEvents()
    /**
     * A product is named by its string integrationId together with branch and cart type, not by a
     * cart item id.
     */
    class OnProductClicked(
        val integrationId: String,
        val branchId: Long,
        val cartType: Cart.CartType,
    ) : CartEvents()
    class OnProductToggleWishlist(
        val integrationId: String,
        val branchId: Long,
    ) : CartEvents()
    class OnBranchClicked(val branchId: Long, val cartType: Cart.CartType) : CartEvents()
    class OnCheckoutClicked(val uiCartItem: UiCartItem) : CartEvents()
    data object OnCartClosed : CartEvents()
    data object OnDismissCart : CartEvents()
    class LoadCart(val cartId: Long) : CartEvents()
    data object OnPullToRefresh : CartEvents()
    /**
     * Each Handled object shares its name stem with an earlier event, such as OnProductClicked.
     */
    data object OnProductClickHandled : CartEvents()
    data object OnBranchClickHandled : CartEvents()
    data object OnCheckoutHandled : CartEvents()
    data object OnCartDismissHandled : CartEvents()
    data object OnCartClickHandled : CartEvents()
}
