/*
 * Closed set of home-location events, some carrying coordinates or an address item; being sealed,
 * a `when` over them can be checked for exhaustiveness.
 */
package com.zenrara.home.presentation.data

sealed class HomeLocationEvents {
    /**
     * Data-free events are objects, so each is one shared instance compared by identity.
     */
    object GetCurrentUserLocation: HomeLocationEvents()
    data class SetLocation(val latitude: Double, val longitude: Double): HomeLocationEvents()
    object ConfirmLocation: HomeLocationEvents()
    object GetAddresses: HomeLocationEvents()
    data class SetAndConfirmLocation(val latitude: Double, val longitude: Double): HomeLocationEvents()
    object UserDismissResolvableException: HomeLocationEvents()
    data class SetAddress(val uiHomeAddressItem: UiHomeAddressItem): HomeLocationEvents()
    object CheckSavedLocation: HomeLocationEvents()
}
