/*
 * Shows the orders module's redeemable code image, passing the URL through unchanged and turning
 * its dismiss callback into a back navigation.
 */
package com.zenrara.core.navigation.presentation.orderDetails

import androidx.compose.runtime.Composable
import com.zenrara.orders.presentation.customer.OrderNavigator

@Composable
fun DigitalProductRedeemableCodeImage(
    navigator: OrderNavigator,
    imageUrl: String,
) {
    com.zenrara.orders.presentation.customer.orderDetails.sections.DigitalProductRedeemableCodeImage(
        imageUrl,
        {
            // Closing the image pops back through the navigator.
            navigator.navigateBack()
        }
    )
}
