/*
 * Lists the actions the account screen can raise, as a sealed hierarchy so a when over it can be
 * exhaustive; all cases are singleton objects except the language change.
 */
package com.zenrara.account.presentation.data

sealed class AccountEvent {
    object LoadData : AccountEvent()
    object InitApp : AccountEvent()
    object Login : AccountEvent()
    object LoginHandled : AccountEvent()
    object OnSanedMarketPlaceButtonClicked : AccountEvent()
    object OnNavigateToSanedMarketPlaceHandled : AccountEvent()
    object OnSignupClicked : AccountEvent()
    /**
     * A data class rather than an object because it carries the chosen language string, and two
     * instances with the same language compare equal.
     */
    data class ChangeLanguage(val language: String) : AccountEvent()
}
