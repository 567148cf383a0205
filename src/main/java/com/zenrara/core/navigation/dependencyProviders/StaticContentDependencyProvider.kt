/*
 * Supplies each destination it runs for with a StaticContentNavigatorImpl built on the current
 * navController, registered by its type so the screen can receive it.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.navigators.StaticContentNavigatorImpl
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency

@Composable
fun DependenciesContainerBuilder<*>.StaticContentDependencyProvider() {
    dependency(StaticContentNavigatorImpl(navController))
}
