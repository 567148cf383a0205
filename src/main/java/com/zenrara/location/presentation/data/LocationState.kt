/*
 * Holds what the location screen renders: the fetched location, a services-off flag, loading and
 * emptiness, and error details.
 */
package com.zenrara.location.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.location.domain.model.Location

/**
 * The exception field keeps the raw Throwable, while authException and error hold the dismissable
 * forms the UI shows.
 */
data class LocationState(
    val data: Location? = null,
    val locationServicesTurnedOff: Boolean = false,
    val exception: Throwable? = null,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false,
) : CustomViewState
