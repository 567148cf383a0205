/*
 * Immutable wallet screen state: the mapped data plus the loading, empty, error and authentication
 * fields from CustomViewState. Every field defaults to no data and not loading.
 */
package com.zenrara.wallet.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

data class WalletState(
    val data: UiWalletItem? = null,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
