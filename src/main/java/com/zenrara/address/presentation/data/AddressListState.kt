/*
 * Holds the address list screen state: the items, plus the shared CustomViewState fields for auth
 * failure, error, emptiness and loading.
 */
package com.zenrara.address.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * `data` defaults to null, which is different from an empty list.
 */
data class AddressListState(
    val data: List<UiAddressItem>? = null,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
