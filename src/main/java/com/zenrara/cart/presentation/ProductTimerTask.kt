/*
 * Timer task that, when fired, tells the cart view model the product click is handled.
 */
package com.zenrara.cart.presentation

import com.zenrara.cart.presentation.data.CartEvents
import java.util.TimerTask

class ProductTimerTask internal constructor(
    private val viewModel: CartViewModel,
) : TimerTask() {
  public override fun run() {
    viewModel.onEvent(CartEvents.OnProductClickHandled)
  }
}
