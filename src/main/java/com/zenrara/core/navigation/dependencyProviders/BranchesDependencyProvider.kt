/*
 * Wraps the builder's navController in a BranchesNavigatorImpl and adds it to the dependency
 * container handed to destination composables.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.navigators.BranchesNavigatorImpl
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency

@Composable
fun DependenciesContainerBuilder<*>.BranchesDependencyProvider() {
    val branchesNavigator = BranchesNavigatorImpl(navController = navController)
    // The dependency is matched by its type when a destination requests it.
    dependency(branchesNavigator)
}
