/*
 * Maps contact-us navigation requests onto the given NavController: back goes up one level, and
 * login opens the login route.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.contactsus.ContactUsNavigator
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.runOnceAfter

class ContactUsNavigatorImpl(private val navController: NavController)  : ContactUsNavigator{
    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToLogin(authException: AuthenticationException?) {
        navController.navigate(LoginScreenDestination.route)
        // The action is passed to runOnceAfter after the navigate call instead of running inline.
        // A null exception or a missing action does nothing here.
        runOnceAfter(500) {
            authException?.positiveAction?.invoke()
        }
    }
}
