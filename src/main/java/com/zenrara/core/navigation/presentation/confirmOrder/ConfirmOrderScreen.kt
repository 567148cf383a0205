/*
 * Connects the checkout navigation graph to the orders module's confirm-order screen and relays
 * the "cvv" navigation result back into it. The inner screen passes up a String callback, which is
 * kept in remembered state. When a result arrives under the "cvv" key, the most recently stored
 * callback receives it.
 */
package com.zenrara.core.navigation.presentation.confirmOrder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavController

import com.zenrara.core.navigation.common.components.navigationResult.HandleNavigationResult
import com.zenrara.core.navigation.navigationGraphs.CheckoutNavGraph
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel

@CheckoutNavGraph(start = true)
@Composable
fun ConfirmOrderScreen(
    navController: NavController,
    orderNavigator: OrderNavigator,
    viewModel: CreateOrderViewModel,
    cartId: Long?,
    orderNote: String?
) {
    // This starts as a no-op, so a CVV result that arrives before the inner screen registers a
    // callback is dropped.
    var selectedCVV by remember { mutableStateOf<(String) -> Unit>({}) }

    // Forwards the CVV result to whichever callback the order screen registered last
    HandleNavigationResult<String>(navController, "cvv", { selectedCVV(it) })

    com.zenrara.orders.presentation.customer.confirmOrder.ConfirmOrderScreen(
        orderNavigator,
        viewModel,
        cartId,
        orderNote,

    ) {
        selectedCVV = it
    }
}
