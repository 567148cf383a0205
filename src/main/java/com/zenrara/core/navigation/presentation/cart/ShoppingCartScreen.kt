/*
 * Exposes the cart module's shopping cart screen to navigation by forwarding the navigator and
 * view model unchanged.
 */
package com.zenrara.core.navigation.presentation.cart

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.cart.CartNavigator
import com.zenrara.cart.presentation.CartViewModel

@Composable
fun ShoppingCartScreen(
    cartNavigator: CartNavigator,
    model: CartViewModel = viewModel()
) {
    // The qualified name is needed because this function has the same name, so an unqualified call
    // would recurse.
    com.zenrara.cart.presentation.ShoppingCartScreen(
        navigator = cartNavigator,
        viewModel = model
    )
}
