/*
 * Lets a Timer post the order-details navigation-handled event to the view model when the timer
 * fires.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent

import java.util.TimerTask

private class NavigateToOrderDetailsTask2(
    private val viewModel: CreateOrderViewModel
) : TimerTask() {
    override fun run() {
        // Called on the Timer's own worker thread, not the main thread.
        viewModel.onEvent(CreateOrderEvent.NavigateToOrderDetailsHandled)
    }
}
