package com.zenrara.address.presentation.data

import com.zenrara.address.domain.model.UpdateAddressRequest
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.location.presentation.data.MapState

data class UpdateAddressState(
    val navigateBack: Boolean = false,
    val mapState: MapState = MapState(),
    val updateAddressRequest: UpdateAddressRequest = UpdateAddressRequest(),
    val addButtonEnabled: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
