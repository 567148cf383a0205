/*
 * Immutable UI state for the order-tracking screen, which also carries the auth, error, loading
 * and empty fields required by CustomViewState.
 */
package com.zenrara.orders.presentation.customer.trackOrder.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.location.domain.model.Location
import com.zenrara.location.presentation.data.MapState

/**
 * The defaults describe the screen before loading: no order or driver location, the map centred on
 * MapState.defaultLocation at zoom 12, no pending call or WhatsApp click, and tracking allowed.
 */
data class TrackOrderState(
    val data: TrackOrder? = null,
    val driverLocation: Location? = null,
    val mapPosition: Location = MapState.defaultLocation,
    val mapZoomLevel: Float = 12f,
    val isCallDriverClicked: Boolean = false,
    val isWhatsAppClicked: Boolean = false,
    val isNotDelivered: Boolean = true,
    val isDriverArrived: Boolean = false,
    val canTrackOrder: Boolean = true,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false
) : CustomViewState
