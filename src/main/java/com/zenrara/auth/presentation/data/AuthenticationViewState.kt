/*
 * Immutable authentication screen state implementing CustomViewState; every field defaults to
 * false or null, so the no-argument constructor gives the idle state.
 */
package com.zenrara.auth.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * Update it with copy() so that untouched fields keep their values.
 */
data class AuthenticationViewState(
    val startAuthentication: Boolean = false,
    val data: UserSession? = null,
    val navigateToHome : Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false,
) : CustomViewState
