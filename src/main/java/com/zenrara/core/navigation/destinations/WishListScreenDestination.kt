/*
 * Declares an argument-free wishlist destination that can also be opened by deep link. Three URI
 * patterns, each ending in baseRoute, map external links onto this screen. invoke() returns the
 * object itself, and Content takes a navigator from the dependency container for the wishlist
 * screen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import androidx.navigation.NavDeepLink
import androidx.navigation.navDeepLink
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.wishlist.WishListScreen
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object WishListScreenDestination : DirectionDestination {
    override val route = "wishlist"
    override val baseRoute = "wishlist"
    override val style: DestinationStyle = PikScreenTransitions

    operator fun invoke(): Direction = this

    /**
     * This is a getter, so a new list is built on each read. Because every pattern is built from
     * baseRoute, renaming baseRoute changes every link the app accepts.
     */
    override val deepLinks: List<NavDeepLink>
        get() = listOf(
            navDeepLink {
                uriPattern = "pik-customer://$baseRoute"
            },
            navDeepLink {
                uriPattern = "https://links-staging.example/$baseRoute"
            },
            navDeepLink {
                uriPattern = "https://links.example/$baseRoute"
            },
        )

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val scope = this
        val container = scope.buildDependencies()
        WishListScreen(navigator = container.require())
    }
}
