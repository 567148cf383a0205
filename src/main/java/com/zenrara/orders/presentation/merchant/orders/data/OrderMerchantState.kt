/*
 * Holds the state of the merchant orders screen: the loaded orders data, navigation targets as
 * nullable fields, and the authentication, error, empty and loading flags that CustomViewState
 * requires.
 */
package com.zenrara.orders.presentation.merchant.orders.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * Every field has a default, so OrderMerchantState() is a blank state and updates go through copy.
 */
data class OrderMerchantState(
    val data: UiGetOrdersMerchant? = null,
    val navigateToOrderDetails: Int? = null,
    val navigateToBranch: Long? = null,
    val navigateToProduct: Pair<Long, String>? = null,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
