/*
 * Holds the whole active-orders screen state as one immutable value; the defaults give the
 * starting screen, with the layout hidden, no data, no pending navigation, no error, and no
 * loading.
 */
package com.zenrara.orders.presentation.customer.activeOrders.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

data class ActiveOrdersViewState(
    val showActiveOrdersLayout: Boolean = false,
    val data: List<UiActiveOrderItem>? = null,
    val navigateToOrderDetails: Long? = null,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false,
) : CustomViewState
