/*
 * Shows the orders module's redemption instruction text, passing it through unchanged and turning
 * that screen's dismiss callback into a back navigation through the navigator.
 */
package com.zenrara.core.navigation.presentation.orderDetails

import androidx.compose.runtime.Composable
import com.zenrara.orders.presentation.customer.OrderNavigator

@Composable
fun DigitalProductRedemptionInstructions(
    navigator: OrderNavigator,
    instructions: String,
) {
    com.zenrara.orders.presentation.customer.orderDetails.sections.DigitalProductRedemptionInstructions(
        instructions,
        {
            navigator.navigateBack()
        }
    )
}
