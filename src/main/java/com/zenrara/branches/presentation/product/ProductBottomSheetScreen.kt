/*
 * Shows a product in a bottom sheet by collecting product and cart state from two view models and
 * handing it, with event and navigation callbacks, to ProductLayout. On first composition it asks
 * the product view model to load the product. Later state updates recompose the layout. An auth
 * exception in the product state sends the user to login.
 */
package com.zenrara.branches.presentation.product

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.ProductViewModel
import com.zenrara.branches.presentation.data.ProductEvents
import com.zenrara.branches.presentation.data.ProductViewState
import com.zenrara.cart.presentation.CartViewModel
import com.zenrara.cart.presentation.data.CartEvents
import com.zenrara.cart.presentation.data.CartsViewState

@Composable
internal fun ProductBottomSheet(
    navigator: BranchesNavigator,
    viewModel: ProductViewModel,
    cartViewModel: CartViewModel,
    branchId: Long?,
    productId: String?,
    productType: ProductType = ProductType.PHYSICAL
) {
    // Both flows start from empty default states, so the layout renders before the first value is
    // emitted.
    val productViewState = viewModel.productViewState.collectAsState(ProductViewState()).value
    val cartsViewState = cartViewModel.cartsViewState.collectAsState(CartsViewState()).value

    LaunchedEffect(Unit) {
        // Keyed on Unit, the load runs once while the sheet stays in composition; a null branchId
        // becomes 0L and a null productId becomes an empty string.
        viewModel.onEvent(ProductEvents.LoadProduct(branchId ?: 0L, productId?:"", productType))
    }

    // Remembering the callbacks keeps the same function instances across recompositions until the
    // keyed view model or navigator changes.
    val eventHandler = remember(viewModel) { viewModel::onEvent }
    val cartEvent = remember(cartViewModel) { cartViewModel::onEvent }
    val onBackClick = remember(navigator) {
        { navigator.navigateBack() }
    }

    val onHomeClick = remember(navigator) {
        { navigator.navigateToHome() }
    }
    val onDigitalCardsClick = remember(navigator) {
        { navigator.navigateToDigitalCards() }
    }

    // Navigation happens before the cart view model is told the click was handled, and product
    // clicks below follow the same order.
    val onBranchAvatarClick = remember(navigator, cartViewModel) {
        { storeId: Long ->
            navigator.navigateToStore(storeId)
            cartViewModel.onEvent(CartEvents.OnBranchClickHandled)
        }
    }

    val onProductClick = remember(navigator, cartViewModel) {
        { branchId: Long, productId: String, productType: ProductType ->
            navigator.navigateToProduct(branchId, productId, productType)
            cartViewModel.onEvent(CartEvents.OnProductClickHandled)
        }
    }

    val onCartClick = remember(navigator) {
        { branchId: Long -> navigator.navigateToCheckout(branchId, null) }
    }

    ProductLayout(
        navigator,
        productType,
        productViewState,
        cartsViewState,
        eventHandler,
        cartEvent,
        onBackClick,
        onHomeClick,
        onDigitalCardsClick,
        onBranchAvatarClick,
        onProductClick,
        onCartClick
    )

    // This runs as an effect keyed on the auth exception, so login navigation is triggered once
    // for each new auth exception carried by the latest product state.
    productViewState.authException?.let {
        LaunchedEffect(it) { navigator.navigateToLogin(it) }
    }
}
