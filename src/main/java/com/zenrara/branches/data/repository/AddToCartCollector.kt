/*
 * Turns an add-to-cart response into a success result for the downstream collector. Before
 * emitting, it runs the repository's cart-count flow to completion, so the cart is emitted only
 * after that flow finishes.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.addToCart.response.CartDetailsResponseDto
import com.zenrara.branches.domain.mapper.CartDetailsMapper
import com.zenrara.branches.domain.model.Cart
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class AddToCartCollector(
    private val repository: BranchRepositoryImpl,
    private val collector: FlowCollector<ResponseResource<Cart>>
) : FlowCollector<CartDetailsResponseDto> {
    override suspend fun emit(value: CartDetailsResponseDto) {
        // Built only when mapToDomain first needs it below. A null response id reaches the mapper
        // as 0.
        val mapper by lazy {
            CartDetailsMapper(value.id ?: 0)
        }

        // Collect the total number of carts
        repository.getTotalNumberOfCarts().collect()

        // Emit the mapped cart
        collector.emit(
            ResponseResource.success(
                mapper.mapToDomain(value)
            )
        )
    }
}
