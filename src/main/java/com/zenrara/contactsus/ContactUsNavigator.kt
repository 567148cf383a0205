/*
 * Contact-us navigation callbacks: go back, or go to login with an optional auth exception.
 */
package com.zenrara.contactsus

import com.zenrara.core.utilities.network.AuthenticationException

interface ContactUsNavigator {
    fun navigateToLogin(authException: AuthenticationException?)
    fun navigateBack()
}
