/*
 * Lists the navigation requests a static-content screen can make, leaving each destination's
 * handling to implementations.
 */
package com.zenrara.staticcontent

import com.zenrara.core.utilities.network.AuthenticationException

interface StaticContentNavigator {
    fun navigateToTermsAndConditions()
    fun navigateToPdf(pdfUrl: String, title: String?)
    fun navigateBack()
    fun navigateToPrivacyPolicy()
    /**
     * A null argument still opens login, just without an authentication failure.
     */
    fun navigateToLogin(authException: AuthenticationException?)
    fun navigateToDeleteAccount()
}
