/*
 * Supplies each destination it runs for with a ProfileNavigatorImpl built on the current
 * navController, registered by type so the screen can receive it.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.navigators.ProfileNavigatorImpl
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency

@Composable
fun DependenciesContainerBuilder<*>.ProfileDependencyProvider(){
    dependency(ProfileNavigatorImpl(navController))
}
