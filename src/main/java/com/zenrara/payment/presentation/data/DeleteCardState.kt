/*
 * Immutable state for deleting a card: a navigateBack flag that defaults to false, plus the
 * loading, error, empty and authentication fields that every CustomViewState exposes.
 */
package com.zenrara.payment.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

data class DeleteCardState(
    val navigateBack: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
