/*
 * Sealed set of wishlist inputs, so a `when` over it can cover every case without an else branch.
 */
package com.zenrara.wishlist.presentation.data

sealed class WishlistEvents {
    object GetWishlist : WishlistEvents()
    object GetCurrentLocation : WishlistEvents()
    object CheckSavedLocation : WishlistEvents()

    class OnBranchClicked(val branchId: Long) : WishlistEvents()
    object OnBranchClickHandled : WishlistEvents()

    class OnProductClicked(val branchId: Long, val productId: String) : WishlistEvents()
    object OnProductClickHandled : WishlistEvents()

    /**
     * It is a data class, so two instances holding equal items compare equal.
     */
    data class ToggleWishlist(val uiWishlistItem: UiWishlistItem) : WishlistEvents()
}
