/*
 * Holds one immutable snapshot of the merchant order-details screen: the order, its price summary,
 * which messages and buttons show, and per-button enabled and loading flags. As a data class, it
 * is updated by copying with changed fields.
 */
package com.zenrara.orders.presentation.merchant.orderDetails.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.orders.presentation.merchant.orders.data.UiMerchantOrder

/**
 * Defaults describe a screen with no order or error, not loading, both buttons hidden but enabled.
 */
data class OrderMerchantDetailsState(
    val data: UiMerchantOrder? = null,
    val uiPurchaseSummary: UiMerchantPurchasesSummary? = null,
    val showPaymentRequiredMessage: Boolean = false,
    val showScheduledReadyLaterMessage: Boolean = false,
    val showAcceptButton: Boolean = false,
    val showReadyButton: Boolean = false,
    val isAcceptButtonEnabled: Boolean = true,
    val isReadyButtonEnabled: Boolean = true,
    val isAcceptLoading: Boolean = false,
    val isReadyLoading: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false,
) : CustomViewState
