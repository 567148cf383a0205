/*
 * Wraps the builder's navController in a CategoriesNavigatorImpl and registers it in the
 * dependency container for destination composables.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.navigators.CategoriesNavigatorImpl
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency

@Composable
fun DependenciesContainerBuilder<*>.CategoriesDependencyProvider() {
    val productsNavigator = CategoriesNavigatorImpl(navController = navController)
    // Destinations that request a CategoriesNavigatorImpl receive this instance.
    dependency(productsNavigator)
}
