/*
 * Turns a throwable into an error resource holding the text from userErrorMessage and emits it to
 * the cart collector.
 */
package com.zenrara.cart.data.repository

import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

internal class CartDetailsErrorHandler(
    private val collector: FlowCollector<ResponseResource<Cart>>,
) {
    suspend fun handle(e: Throwable) =
        collector.emit(ResponseResource.error(e.userErrorMessage()))
}
