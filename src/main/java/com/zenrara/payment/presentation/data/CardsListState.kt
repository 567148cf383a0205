/*
 * Immutable screen state for the saved-cards list. It holds the mapped cards, the add-card
 * redirect data and a loading flag just for adding a card, beside the shared CustomViewState
 * fields.
 */
package com.zenrara.payment.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

data class CardsListState(
    val data: List<UiCardItem>? = null,
    val addCard: UiAddCardItem? = null,
    val addCardLoading: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
