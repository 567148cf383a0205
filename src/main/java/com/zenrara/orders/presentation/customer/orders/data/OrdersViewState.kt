/*
 * Immutable state for the customer orders screen: a paginated list of order items, optional
 * targets for navigating to an order, branch or product, and the auth, error, empty and loading
 * fields that CustomViewState requires.
 */
package com.zenrara.orders.presentation.customer.orders.data

import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.core.utilities.view.PaginationState

data class OrdersViewState(
    val ordersListState: PaginationState<UiOrderItem> = PaginationState(),
    val navigateToOrderDetails: Long? = null,
    val navigateToBranch: NavigateToBranchArgs? = null,
    val navigateToProduct: NavigateToProductArgs? = null,

    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState {
    data class NavigateToBranchArgs(
        val branchId: Long,
        val isDigital: Boolean,
    )

    data class NavigateToProductArgs(
        val productId: String,
        val branchId: Long,
        val productType: ProductType,
    )
}
