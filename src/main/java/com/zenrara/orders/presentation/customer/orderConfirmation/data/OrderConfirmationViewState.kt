/*
 * Holds the order confirmation screen's state in read-only properties, so each change is made with
 * copy. The navigate fields hold a target while set and are null otherwise.
 */
package com.zenrara.orders.presentation.customer.orderConfirmation.data

import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem

data class OrderConfirmationViewState(
    val data: UiOrderItem? = null,

    val showDeliveryDetailsSection: Boolean = true,

    val fullAddressText: String? = null,

    val products: List<UiBranchProductItem>? = null,

    val navigateToOrderDetails: Long? = null,
    val navigateToBranch: Long? = null,
    val navigateToProduct: Pair<Long, String>? = null,
    // this is for products only not for the full screen.
    val isProductsLoading: Boolean = false,

    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false,
) : CustomViewState
