/*
 * Holds the state of the create or edit address form: the map state, the request being built, and
 * flags for the add button and for navigating back.
 */
package com.zenrara.address.presentation.data

import com.zenrara.address.domain.model.CreateAddressRequest
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.location.presentation.data.MapState

/**
 * Every field has a default, so `CreateAddressState()` is a blank form with nothing loading and
 * both flags false. Because every property is a `val`, changes are made with `copy`.
 */
data class CreateAddressState(
    val navigateBack: Boolean = false,
    val mapState: MapState = MapState(),
    val createAddressRequest: CreateAddressRequest = CreateAddressRequest(),
    val addButtonEnabled: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
