/*
 * Builds a CartNavigatorImpl from the builder's navController and registers it, so destination
 * composables can receive it by type.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.navigators.CartNavigatorImpl
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency

@Composable
fun DependenciesContainerBuilder<*>.CartDependencyProvider() {
    // The navigator shares the builder's navController, so its navigation acts on the same host as
    // other destinations.
    val cartNavigator = CartNavigatorImpl(navController = navController)
    dependency(cartNavigator)
}
