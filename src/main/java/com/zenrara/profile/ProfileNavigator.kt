/*
 * Declares the navigation actions that profile screens can request, and leaves how each
 * destination is reached to the implementing class.
 */
package com.zenrara.profile

import com.zenrara.core.utilities.network.AuthenticationException

interface ProfileNavigator {
    fun navigateToCoupons()
    fun navigateToEditProfile()
    fun navigateToOrders()
    fun navigateToWallet()
    fun navigateToChangeLanguage()
    fun navigateToPrime()
    fun navigateToAddresses()
    fun navigateToPayment()
    fun navigateToPrivacyAndSecurity()
    fun navigateToAboutUs()
    fun navigateToContactUs()
    fun navigateToLogout()
    /**
     * Opens the sign-out confirmation sheet, whose confirmation leads on to navigateToLogout.
     */
    fun navigateToSignOut()
    fun navigateBack()
    /**
     * The exception may be null, so login can open without any authentication failure behind it.
     */
    fun navigateToLogin(authException: AuthenticationException?)
    fun navigateToGenderSelection(selectedGender: String)
    fun navigateToWishlist()
    /**
     * Carries the chosen gender string back to the edit-profile screen.
     */
    fun navigateBackToEditProfile(selectedGender: String)
    fun navigateToWebView(url: String)
    fun navigateToStoreList()
    fun navigateToStore(branchId: Long)
}
