/*
 * Carries the status update screen's state: update data, submit and navigation flags, plus the
 * loading, error, empty and authentication fields CustomViewState requires.
 */
package com.zenrara.orders.presentation.merchant.orderDetails.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.orders.presentation.merchant.orders.data.UiUpdateStatus

/**
 * The defaults describe the starting screen: no data, submit disabled, nothing loading and no
 * error.
 */
data class UpdateStatusState(
    val data: UiUpdateStatus? = null,
    val navigateBack: Boolean = false,
    val isSubmitButtonEnabled: Boolean = false,
    val isSubmitLoading:Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false
):CustomViewState
