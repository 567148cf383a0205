/*
 * Builds a ContactUsNavigatorImpl over the builder's navController and registers it as a
 * dependency, so destination composables can receive it by type.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.navigators.ContactUsNavigatorImpl
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency

@Composable
fun DependenciesContainerBuilder<*>.ContactUsDependencyProvider() {
    val contactUsNavigator = ContactUsNavigatorImpl(navController = navController)
    // Makes the navigator available to destinations that request this type.
    dependency(contactUsNavigator)
}
