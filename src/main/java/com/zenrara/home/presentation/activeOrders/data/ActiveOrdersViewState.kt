/*
 * Immutable state of the active-orders screen, holding the layout flag, mapped items and an
 * optional order id for details navigation. It also carries CustomViewState's auth, error, empty
 * and loading fields.
 */
package com.zenrara.home.presentation.activeOrders.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * Every field has a default, so ActiveOrdersViewState() is a hidden, non-loading state with no
 * data.
 */
data class ActiveOrdersViewState(
    val showActiveOrdersLayout: Boolean = false,
    val data: List<UiActiveOrderItem>? = null,
    val navigateToOrderDetails: Long? = null,

    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false,
) : CustomViewState
