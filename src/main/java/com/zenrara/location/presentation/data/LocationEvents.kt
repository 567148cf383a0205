/*
 * Lists the two events the location view model reacts to.
 */
package com.zenrara.location.presentation.data

sealed class LocationEvents {
    object GetCurrentLocation : LocationEvents()
    object UserDismissResolvableException : LocationEvents()
}
