package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.wallet.WalletNavigator
import java.util.Timer
import kotlin.concurrent.timerTask

class WalletNavigatorImpl(private val navController: NavController) : WalletNavigator {
    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToLogin(authException: AuthenticationException?) {
        navController.navigate(LoginScreenDestination.route)
        val timer = Timer()
        timer.schedule(timerTask {
            timer.cancel()
            authException?.positiveAction?.invoke()
        }, 500)
    }
}
