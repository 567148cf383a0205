package com.zenrara.cart.data.repository

import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto
import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Catches any exception thrown during the add to cart flow collection
 * and emits it downstream as an Error state with a user facing message.
 */
internal class AddToCartErrorHandler internal constructor(
    private val downstream: FlowCollector<ResponseResource<Cart>>
) {
    /**
     * The collector argument is ignored. The error goes straight to downstream as an Error, so
     * nothing else is emitted for this add.
     */
    suspend operator fun invoke(_collector: FlowCollector<CartDetailsResponseDto>, e: Throwable){
        downstream.emit(ResponseResource.error(e.userErrorMessage()))
    }
}
