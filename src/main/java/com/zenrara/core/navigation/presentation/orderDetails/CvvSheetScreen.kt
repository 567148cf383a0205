/*
 * Passes the navigator and both integers straight through to the orders module's CvvSheetScreen
 * without reading or changing them.
 */
package com.zenrara.core.navigation.presentation.orderDetails

import androidx.compose.runtime.Composable
import com.zenrara.orders.presentation.customer.OrderNavigator

@Composable
fun CvvSheetScreen(
    orderNavigator: OrderNavigator,
    value: Int,
    extra: Int,
) {
    com.zenrara.orders.presentation.customer.orderDetails.CvvSheetScreen(
        orderNavigator,
        value,
        extra
    )
}
