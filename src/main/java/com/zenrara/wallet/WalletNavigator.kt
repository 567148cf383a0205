/*
 * Wallet navigation callbacks; navigateToLogin receives a nullable authentication exception.
 */
package com.zenrara.wallet

import com.zenrara.core.utilities.network.AuthenticationException

interface WalletNavigator {
    fun navigateBack()

    fun navigateToLogin(authException: AuthenticationException?)
}
