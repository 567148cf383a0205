/*
 * Immutable screen state in which every flag defaults to off except showRetryButton, which starts
 * true.
 */
package com.zenrara.connectivitystatus.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

data class ConnectivityStatusViewState(
    val showNoNetworkScreen: Boolean = false,
    val navigateToHome: Boolean = false,
    val exitApp: Boolean = false,
    val showRetryButton: Boolean = true,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
