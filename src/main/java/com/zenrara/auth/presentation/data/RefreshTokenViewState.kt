package com.zenrara.auth.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * As AuthenticationViewState, for the token refresh through IamAuthenticationActivity.
 */
data class RefreshTokenViewState(
    val startRefreshToken: Boolean = false,
    val data: UserSession? = null,
    val navigateToHome: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false,
) : CustomViewState
