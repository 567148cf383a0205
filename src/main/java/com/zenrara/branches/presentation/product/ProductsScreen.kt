/*
 * Displays a product page by wiring a ProductViewModel and a CartViewModel into ProductLayout.
 * Both view models' state flows are collected as Compose state that starts from default view-state
 * objects, and the layout's product and cart events go back to the matching onEvent. The product
 * is requested once, when the screen first enters composition. Navigation callbacks delegate to
 * BranchesNavigator, and a non-null authException in product state sends the user to login.
 */
package com.zenrara.branches.presentation.product

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.ProductViewModel
import com.zenrara.branches.presentation.data.ProductEvents
import com.zenrara.branches.presentation.data.ProductViewState
import com.zenrara.cart.presentation.CartViewModel
import com.zenrara.cart.presentation.data.CartEvents
import com.zenrara.cart.presentation.data.CartsViewState
import com.zenrara.core.utilities.runOnceAfter

@Composable
fun ProductScreen(
    navigator: BranchesNavigator,
    viewModel: ProductViewModel,
    cartViewModel: CartViewModel,
    branchId: Long?,
    productId: String?,
    productType: ProductType = ProductType.PHYSICAL,
) {
    val productState by viewModel.productViewState.collectAsState(
        ProductViewState()
    )
    val cartsState by cartViewModel.cartsViewState.collectAsState(
        CartsViewState()
    )

    // The Unit key keeps this effect from restarting on recomposition. Null branchId and productId
    // are replaced with fallback values before loading.
    LaunchedEffect(Unit) {
        viewModel.onEvent(
            ProductEvents.LoadProduct(branchId ?: 0, productId ?: "", productType)
        )
    }

    ProductLayout(
        navigator = navigator,
        productType = productType,
        productViewState = productState,
        cartViewState = cartsState,
        handleEvent = viewModel::onEvent,
        handleCartEvent = cartViewModel::onEvent,
        navigateBack = {
            navigator.navigateBack()
        },
        navigateToHome = {
            navigator.navigateToHome()
        },
        navigateToDigitalProductsScreen = {
            navigator.navigateToDigitalCards()
        },
        navigateToBranch = { index ->
            navigator.navigateToStore(index)
            runOnceAfter(500) {
                cartViewModel.onEvent(CartEvents.OnBranchClickHandled)
            }
        },
        navigateToProduct = { index, pid, ptype ->
            navigator.navigateToProduct(index, pid, ptype)
            runOnceAfter(500) {
                cartViewModel.onEvent(CartEvents.OnProductClickHandled)
            }
        },
        navigateToCheckout = { index ->
            navigator.navigateToCheckout(index, null)
        }
    )

    // Runs when authException changes, so navigation to login fires once per non-null
    // exception.
    LaunchedEffect(productState.authException) {
        productState.authException?.let {
            navigator.navigateToLogin(it)
        }
    }
}
