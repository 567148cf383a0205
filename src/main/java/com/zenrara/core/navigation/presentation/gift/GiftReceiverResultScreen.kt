/*
 * Forwards the navigator, the accepted flag and an optional delivery date, which defaults to null,
 * to the orders module's gift result screen.
 */
package com.zenrara.core.navigation.presentation.gift

import androidx.compose.runtime.Composable
import com.zenrara.orders.presentation.customer.OrderNavigator

@Composable
fun GiftReceiverResultScreen(
    navigator: OrderNavigator,
    accepted: Boolean,
    deliveryDate: String? = null
) {
    com.zenrara.orders.presentation.customer.gift.GiftReceiverResultScreen(navigator, accepted, deliveryDate)
}
