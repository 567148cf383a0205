/*
 * Immutable screen state for a single branch page: the branch details, its category and
 * subcategory lists, a paginated product list, cart and share flags, and pending navigation
 * targets, plus the loading, error, empty and authentication fields that CustomViewState requires.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.core.utilities.view.PaginationState

/**
 * Every property has a default, so a no-argument instance is a valid initial state, and data class
 * copy can change individual fields.
 */
data class BranchViewState(
    val data: UiBranchItem? = null,
    val categories: List<UiBranchCategoryItem>? = null,
    val subCategories: List<UiBranchCategoryItem.UiBranchSubcategoryItem>? = null,
    val productsListState: PaginationState<UiBranchProductItem> = PaginationState(),
    val isPrime: Boolean = false,
    val isCartVisible: Boolean = false,
    val cartCount: Int = 0,
    val isShareVisible: Boolean = false,
    val isShareLoading: Boolean = false,
    val shareBranchUrl: String? = null,
    val navigateToProduct: Pair<Long, String>? = null,
    val navigateToCart: Long? = null,
    val navigateBack: Boolean = false,
    val isProductsLoading: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false,
) : CustomViewState
