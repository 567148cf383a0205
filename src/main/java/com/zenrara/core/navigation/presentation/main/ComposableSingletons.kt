/*
 * Holds one composable lambda that runs with a Compose Destinations DependenciesContainerBuilder
 * as its receiver and calls fifteen feature dependency-provider composables, one after another, in
 * the order listed. Because the lambda is a val on an object, it is created once and shared by
 * every caller, so handing it to the navigation host does not allocate a new lambda on each
 * recomposition.
 */
package com.zenrara.core.navigation.presentation.main

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.dependencyProviders.AddressDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.AuthenticationDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.BranchesDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.CartDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.CategoriesDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.ContactUsDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.HomeDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.MainDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.OrdersDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.PaymentDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.ProfileDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.SearchDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.StaticContentDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.WalletDependencyProvider
import com.zenrara.core.navigation.dependencyProviders.WishlistDependencyProvider
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder

object MainScreenKt {
    // Registers every feature's dependencies on the nav host's container builder.
    @JvmField
    internal val lambda1: @Composable DependenciesContainerBuilder<*>.() -> Unit = {
        AddressDependencyProvider()
        AuthenticationDependencyProvider()
        BranchesDependencyProvider()
        CategoriesDependencyProvider()
        CartDependencyProvider()
        ContactUsDependencyProvider()
        HomeDependencyProvider()
        MainDependencyProvider()
        ProfileDependencyProvider()
        OrdersDependencyProvider()
        PaymentDependencyProvider()
        SearchDependencyProvider()
        StaticContentDependencyProvider()
        WalletDependencyProvider()
        WishlistDependencyProvider()
    }
}
