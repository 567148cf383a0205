/*
 * Wraps the builder's navController in an AddressNavigatorImpl and registers it in the dependency
 * container that Compose Destinations passes to destination composables.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.navigators.AddressNavigatorImpl
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency

@Composable
fun DependenciesContainerBuilder<*>.AddressDependencyProvider() {
    val addressNavigator = AddressNavigatorImpl(navController = navController)
    // Registered by type, so any destination that asks for this navigator type receives this
    // instance.
    dependency(addressNavigator)
}
