/*
 * Immutable wishlist screen state whose fields all have defaults, so WishlistViewState() means no
 * data, no error and not loading; the four overridden fields fulfil CustomViewState.
 */
package com.zenrara.wishlist.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.location.domain.model.Location

/**
 * navigateToProduct pairs a branch id with a product id, the same two values that OnProductClicked
 * carries.
 */
data class WishlistViewState(
    val products: List<UiWishlistItem>? = null,
    val stores: List<UiWishlistItem>? = null,
    val location: Location? = null,
    val askForPermissions:Boolean=false,
    val exception: Throwable? = null,
    val navigateToBranch:Long? = null,
    val navigateToProduct: Pair<Long,String>? = null,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
