/*
 * Supplies each destination it runs for with a WalletNavigatorImpl built on the current
 * navController, registered by its type for the screen to receive.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.navigators.WalletNavigatorImpl
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency

@Composable
fun DependenciesContainerBuilder<*>.WalletDependencyProvider() {
    dependency(WalletNavigatorImpl(navController))
}
