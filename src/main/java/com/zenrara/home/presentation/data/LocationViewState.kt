/*
 * Holds the immutable state of an address and location screen in one data class, so each change is
 * a copy with some fields replaced. It also carries the loading, empty, error and authentication
 * fields that CustomViewState requires.
 */
package com.zenrara.home.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.location.domain.model.Location
import com.zenrara.location.presentation.data.MapState

/**
 * Every field has a default, so LocationViewState() starts with no addresses, the map at
 * MapState.defaultLocation and the confirm button disabled.
 */
data class LocationViewState(
    val addresses: List<UiHomeAddressItem>? = null,
    val location: Location? = null,
    val name: String? = null,
    val street: String? = null,
    val details: String? = null,
    val zipCode: String? = null,
    val province: String? = null,
    val city: String? = null,
    val country: String? = null,
    val fullAddressText: String? = null,
    val mapState: MapState = MapState(MapState.defaultLocation),
    val confirmButtonEnabled: Boolean = false,
    val selectAddressFirstError: Boolean = false,
    val navigateBack : Boolean = false,
    val exception: Throwable? = null,

    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false,
) : CustomViewState
