/*
 * Registers a WishlistNavigatorImpl built on the current navController as a dependency, so
 * destinations can later obtain it from their dependency container.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.navigators.WishlistNavigatorImpl
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency

@Composable
fun DependenciesContainerBuilder<*>.WishlistDependencyProvider() {
    val wishlistNavigator = WishlistNavigatorImpl(navController)
    dependency(wishlistNavigator)
}
