/*
 * Holds the whole rendered state of a product screen as one data class value implementing
 * CustomViewState, so new states are made with copy and replace the old one whole. Every field has
 * a default, so ProductViewState() has no product, error or loading.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * Defaults start the chosen quantity at 1 but cartCount at 0, and enable the plain add-to-cart
 * button while the variant one starts disabled. cartId is the only var, so it alone can change in
 * place; each navigate field starts null or false.
 */
data class ProductViewState(
    val data: UiBranchProductItem? = null,
    val displayPrice: String = "",
    val isDiscount: Boolean = false,
    val discountLabel: String = "",
    val discountText: String = "",
    val originalDisplayPrice: String = "",
    val images: List<BranchProduct.Image>? = null,
    val isSoldOut: Boolean = false,
    val productCartCount: Int = 1,
    val isInCart: Boolean = false,
    val variantId: String? = null,
    val selectedImage: BranchProduct.Image? = null,
    val addToCartButtonEnabled: Boolean = true,
    val addVariantToCartButtonEnabled: Boolean = false,
    val navigateToBranch: Long? = null,
    val navigateToProduct: Pair<Long, String>? = null,
    val navigateToCart: Long? = null,
    val navigateToCheckout: Long? = null,
    val navigateBack: Boolean = false,
    val isCartVisible: Boolean = false,
    val cartCount: Int = 0,
    var cartId: Long? = null,
    val isShareVisible: Boolean = false,
    val isShareLoading: Boolean = false,
    val shareProductUrl: String? = null,
    val isAddToCartLoading: Boolean = false,
    val updateCartSheet: Boolean = false,
    val showVariantsBottomSheet: Boolean = false,
    val showSimilarProductsSheet: Boolean = false,
    val userDismissedSimilarProductsSheet: Boolean = false,
    val uiCartProductItem: UiCartProductItem? = null,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false
) : CustomViewState
