/*
 * Supplies each destination it runs for with a PaymentNavigatorImpl wrapping the current
 * navController, registered by type for the destination's screen to receive.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.navigators.PaymentNavigatorImpl
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency

@Composable
fun DependenciesContainerBuilder<*>.PaymentDependencyProvider() {
    dependency(PaymentNavigatorImpl(navController))
}
