/*
 * Holds the immutable screen state for a carts list: paginated carts, the selected cart,
 * navigation requests carried as nullable payloads or booleans, the product section's contents and
 * title, and the loading, error, empty and authentication fields that CustomViewState requires.
 */
package com.zenrara.cart.presentation.data

import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.domain.model.ProductType
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.core.utilities.view.PaginationState

/**
 * Every field has a default, so CartsViewState() gives the initial state and later states come
 * from copy().
 */
data class CartsViewState(
    val cartListState: PaginationState<UiCartItem> = PaginationState(),
    val selectedCart: UiCartItem? = null,
    val navigateToBranch: NavigateToBranchArgs? = null,
    val navigateToProduct: NavigateToProductArgs? = null,
    val navigateBack: Boolean = false,
    val navigateToHome: Boolean = false,
    val navigateToCheckout: UiCartItem? = null,
    val dismissBranchCart: Boolean = false,
    val showDeleteProductHint: Boolean = false,
    val cartsCountMessage: String = "",
    val showProductsLayout: Boolean = false,
    val products: List<UiProductItem>? = null,
    val productsTitle: String = "",
    val showAllWishlistButton: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false
) : CustomViewState {
    /**
     * Payload for a branch navigation request, pairing the branch with its cart type.
     */
    data class NavigateToBranchArgs(val branchId: Long, val cartType: Cart.CartType)
    /**
     * Payload for a product navigation request; the product id is a String while the branch id is
     * a Long.
     */
    data class NavigateToProductArgs(
        val productId: String,
        val branchId: Long,
        val productType: ProductType
    )
}
