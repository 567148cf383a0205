/*
 * Holds the UI state of a delete-from-wishlist request: data carries the request's Boolean
 * outcome, and the inherited fields carry auth, error, empty and loading status.
 */
package com.zenrara.wishlist.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

data class DeleteFromWishlistViewState(
    val data: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
