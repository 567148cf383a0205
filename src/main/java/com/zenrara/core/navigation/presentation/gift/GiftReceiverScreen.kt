/*
 * Shows the orders module's gift receiver screen and reacts to a Boolean navigation result under
 * the key giftResult. The inner screen hands over a callback, which is kept in remembered state
 * and runs whenever that result arrives.
 */
package com.zenrara.core.navigation.presentation.gift

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.zenrara.core.navigation.common.components.navigationResult.HandleNavigationResult
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.giftRecipient.GiftRecipientViewModel

@DeepLinkingNavGraph
@Composable
fun GiftReceiverScreen(
    navController: NavController,
    orderNavigator: OrderNavigator,
    model: GiftRecipientViewModel = viewModel(),
    giftOrderId: String?
) {
    // Callback supplied by the inner screen, run when a gift result comes back through navigation
    val onSuccessState = remember { mutableStateOf({}) }
    HandleNavigationResult(
        navController,
        "giftResult",
        { _: Boolean -> onSuccessState.value() }
    )
    com.zenrara.orders.presentation.customer.gift.GiftReceiverScreen(
        orderNavigator,
        model,
        giftOrderId,
        onNavigateFromResult = { onSuccessState.value = it }
    )
}
