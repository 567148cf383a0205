/*
 * Implements StaticContentNavigator over a NavController. It opens a PDF viewer, the legal pages
 * and account deletion, and handles going Up. Login pushes its route and then defers the
 * exception's positive action.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.core.navigation.destinations.DeleteAccountScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.navigation.destinations.PdfScreenDestination
import com.zenrara.core.navigation.destinations.PrivacyPolicyScreenDestination
import com.zenrara.core.navigation.destinations.TermsAndConditionsScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.runOnceAfter
import com.zenrara.staticcontent.StaticContentNavigator

class StaticContentNavigatorImpl(private val navController: NavController) :
    StaticContentNavigator {

    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToLogin(authException: AuthenticationException?) {
        navController.navigate(LoginScreenDestination.route)
        // runOnceAfter(500) receives the positive action instead of it being invoked inline. A
        // null exception or a null action leaves the block doing nothing.
        runOnceAfter(500) {
            authException?.positiveAction?.invoke()
        }
    }

    override fun navigateToPdf(pdfUrl: String, title: String?) {
        // A null title becomes an empty string, so the destination always gets a String. The URL
        // is passed through unchanged.
        navController.navigate(
            PdfScreenDestination(
                pdfUrl, title ?: ""
            ).route
        )
    }

    override fun navigateToTermsAndConditions() {
        // Terms, privacy policy and delete account are object destinations, so each always opens
        // the same route with no arguments.
        navController.navigate(TermsAndConditionsScreenDestination.route)
    }

    override fun navigateToPrivacyPolicy() {
        navController.navigate(PrivacyPolicyScreenDestination.route)
    }

    override fun navigateToDeleteAccount() {
        navController.navigate(DeleteAccountScreenDestination.route)
    }

}
