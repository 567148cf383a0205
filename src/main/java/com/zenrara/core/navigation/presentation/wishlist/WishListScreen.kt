/*
 * Places the wishlist screen in DeepLinkingNavGraph. It takes a WishlistViewModel from the nearest
 * owner unless one is given, and forwards the navigator and view model to the feature's screen.
 */
package com.zenrara.core.navigation.presentation.wishlist

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph
import com.zenrara.wishlist.WishlistNavigator
import com.zenrara.wishlist.presentation.WishlistViewModel

@DeepLinkingNavGraph
@Composable
fun WishListScreen(
    navigator: WishlistNavigator,
    viewModel: WishlistViewModel = viewModel(),
) {
    com.zenrara.wishlist.presentation.WishListScreen(navigator, viewModel)
}
