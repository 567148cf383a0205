/*
 * Singleton events for a retry tap and for acknowledging that home navigation was handled.
 */
package com.zenrara.connectivitystatus.presentation.data

sealed interface ConnectivityStatusEvents {
    object OnRetryClicked : ConnectivityStatusEvents
    object NavigateToHomeHandled : ConnectivityStatusEvents
}
