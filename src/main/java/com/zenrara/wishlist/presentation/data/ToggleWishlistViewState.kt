/*
 * Holds the UI state of a wishlist toggle request, which has no result field, so only the
 * inherited auth, error, empty and loading fields are reported.
 */
package com.zenrara.wishlist.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

data class ToggleWishlistViewState(
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
