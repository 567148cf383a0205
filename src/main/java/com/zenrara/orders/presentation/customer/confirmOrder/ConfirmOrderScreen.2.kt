package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState

// This file holds part of the confirm-order screen's top-level helpers. It contains
// the callbacks that send the cart id on start and the shipping address edits to the view model.
internal fun handleStartLifecycleEvent(
    model: CreateOrderViewModel,
    cartId: Long?,
    owner: LifecycleOwner,
    event: Lifecycle.Event,
) {
    // Only ON_START acts. It fires again each time the owner returns to started, so the cart id is
    // resent on every return, not only once.
    if (event == Lifecycle.Event.ON_START) {
        // A null cartId is sent as 0, so the view model always gets a non-null id.
        model.onEvent(CreateOrderEvent.SetCartId(cartId ?: 0))
    }
}

/**
 * SetGlobalShippingAddress carries all five fields, so each handler copies the other four from
 * state. A stale state would write their old values back over newer edits.
 */
internal fun onShippingCityChanged(
    model: CreateOrderViewModel,
    state: CreateOrderState,
    city: String,
) {
    model.onEvent(
        CreateOrderEvent.SetGlobalShippingAddress(
            city = city,
            neighborhood = state.globalShippingAddress.neighborhood,
            street = state.globalShippingAddress.street,
            buildingNumber = state.globalShippingAddress.buildingNumber,
            postalCode = state.globalShippingAddress.postalCode
        )
    )
}

/**
 * Only neighborhood comes from the argument; the rest is kept from state.
 */
internal fun onShippingNeighborhoodChanged(
    model: CreateOrderViewModel,
    state: CreateOrderState,
    neighborhood: String,
) {
    model.onEvent(
        CreateOrderEvent.SetGlobalShippingAddress(
            city = state.globalShippingAddress.city,
            neighborhood = neighborhood,
            street = state.globalShippingAddress.street,
            buildingNumber = state.globalShippingAddress.buildingNumber,
            postalCode = state.globalShippingAddress.postalCode
        )
    )
}

/**
 * Only street is replaced; the other fields come from state.
 */
internal fun onShippingStreetChanged(
    model: CreateOrderViewModel,
    state: CreateOrderState,
    street: String,
) {
    model.onEvent(
        CreateOrderEvent.SetGlobalShippingAddress(
            city = state.globalShippingAddress.city,
            neighborhood = state.globalShippingAddress.neighborhood,
            street = street,
            buildingNumber = state.globalShippingAddress.buildingNumber,
            postalCode = state.globalShippingAddress.postalCode
        )
    )
}

internal fun onShippingBuildingNumberChanged(
    model: CreateOrderViewModel,
    state: CreateOrderState,
    buildingNumber: String,
) {
    model.onEvent(
        CreateOrderEvent.SetGlobalShippingAddress(
            city = state.globalShippingAddress.city,
            neighborhood = state.globalShippingAddress.neighborhood,
            street = state.globalShippingAddress.street,
            buildingNumber = buildingNumber,
            postalCode = state.globalShippingAddress.postalCode
        )
    )
}

internal fun onShippingPostalCodeChanged(
    model: CreateOrderViewModel,
    state: CreateOrderState,
    postalCode: String,
) {
    model.onEvent(
        CreateOrderEvent.SetGlobalShippingAddress(
            city = state.globalShippingAddress.city,
            neighborhood = state.globalShippingAddress.neighborhood,
            street = state.globalShippingAddress.street,
            buildingNumber = state.globalShippingAddress.buildingNumber,
            postalCode = postalCode
        )
    )
}
