package com.zenrara.auth

/**
 * Where the sign-in and sign-out screens lead: back to where they were opened, the home screen
 * after a sign-in, or out of the app after a sign-out that cannot restart it.
 */
interface AuthenticationNavigator {
    fun navigateBack()
    fun navigateToHome()
    fun exitApp()
}
