/*
 * Builds an AuthenticationNavigatorImpl around the navController exposed by the dependencies
 * builder and registers it, so authentication destinations can navigate without holding the
 * controller themselves.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.navigators.AuthenticationNavigatorImpl
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency

@Composable
fun DependenciesContainerBuilder<*>.AuthenticationDependencyProvider() {
    val authenticationNavigator =
        AuthenticationNavigatorImpl(navController = navController)
    // Destinations that declare a parameter of this navigator's type get this instance injected.
    dependency(authenticationNavigator)
}
