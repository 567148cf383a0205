/*
 * Immutable logout screen state implementing CustomViewState; every flag starts false and both
 * errors null, so the no-argument constructor gives the idle state.
 */
package com.zenrara.auth.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

data class LogoutViewState(
    val startLogout: Boolean = false,
    val restartApp: Boolean = false,
    val exitApp: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
