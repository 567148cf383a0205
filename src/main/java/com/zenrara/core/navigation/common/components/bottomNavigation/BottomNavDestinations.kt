/*
 * Lists the bottom-bar tabs, pairing each tab's label string, icon drawable and the navigation
 * Direction it opens; BottomNavigation draws them in declaration order, so reordering entries
 * reorders the bar.
 */
package com.zenrara.core.navigation.common.components.bottomNavigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenrara.core.navigation.R
import com.zenrara.core.designSystem.R as designR
import com.zenrara.core.navigation.destinations.CategoriesScreenDestination
import com.zenrara.core.navigation.destinations.HomeScreenDestination
import com.zenrara.core.navigation.destinations.ProfileScreenDestination
import com.zenrara.core.navigation.destinations.ShoppingCartScreenDestination
import com.zenrara.core.navigation.destinations.StoreListScreenDestination
import com.ramcosta.composedestinations.spec.Direction

enum class BottomNavDestinations(
    @param:StringRes val title: Int,
    @param:DrawableRes val icon: Int,
    val direction: Direction
) {
    Home(R.string.bottom_nav_home, designR.drawable.ic_home_nav_bar_new, HomeScreenDestination),
    Stores(R.string.bottom_nav_stores, designR.drawable.ic_store, StoreListScreenDestination),
    Categories(R.string.bottom_nav_categories, designR.drawable.ic_categories, CategoriesScreenDestination),
    Carts(R.string.bottom_nav_cart, designR.drawable.ic_bag, ShoppingCartScreenDestination),
    /**
     * The profile screen takes an argument, so this entry holds a Direction built with false
     * rather than the destination object itself.
     */
    Account(R.string.bottom_nav_account, designR.drawable.ic_person, ProfileScreenDestination(false)),
}
