/*
 * Exposes loading, emptiness, a UI error and an authentication exception as read-only state for a
 * view to render.
 */
package com.zenrara.core.utilities.view

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException

interface CustomViewState {
    val isLoading: Boolean
    val isEmpty: Boolean
    val error: UiError?
    val authException: AuthenticationException?
}
