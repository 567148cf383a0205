/*
 * Immutable snapshot of the nearest-products screen, combining the item list with the user's
 * Location, a permission-request flag and a pending navigation target, alongside the
 * CustomViewState status fields.
 */
package com.zenrara.industries.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.location.domain.model.Location

/**
 * navigateToProduct carries a Long and String pair, and null means nothing is pending. With every
 * default left in place, the state is idle and empty of data.
 */
data class NearestProductsViewState(
    val data: List<UiNearestProductDetailsItem>? = null,
    val location: Location? = null,
    val askForPermissions: Boolean = false,
    val navigateToProduct: Pair<Long, String>? = null,
    val exception: Throwable? = null,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false
) : CustomViewState
