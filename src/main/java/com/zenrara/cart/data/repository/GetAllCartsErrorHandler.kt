package com.zenrara.cart.data.repository

import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto
import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.core.utilities.view.PaginationResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Catches any exception thrown during the get all carts flow collection
 * and emits it downstream as an Error state with a user facing message.
 */
class GetAllCartsErrorHandler internal constructor(
    private val downstream: FlowCollector<ResponseResource<PaginationResponse<Cart>>>
) {
    /**
     * The page collector argument is not used. The error reaches downstream directly, so no
     * PaginationResponse is emitted for the failed page.
     */
    suspend operator fun invoke(_collector: FlowCollector<List<CartDetailsResponseDto>>, e: Throwable){
        downstream.emit(ResponseResource.error(e.userErrorMessage()))
    }
}
