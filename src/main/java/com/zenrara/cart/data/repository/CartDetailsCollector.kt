/*
 * Maps each cart details response from the upstream flow to a Cart with CartDetailsMapper and
 * forwards it to the collector wrapped as a success resource.
 */
package com.zenrara.cart.data.repository

import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto
import com.zenrara.cart.domain.mapper.CartDetailsMapper
import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

internal class CartDetailsCollector(
    private val collector: FlowCollector<ResponseResource<Cart>>,
) : FlowCollector<CartDetailsResponseDto> {
    override suspend fun emit(value: CartDetailsResponseDto) {
        // A response without an id gives the mapper 0L.
        collector.emit(ResponseResource.success(CartDetailsMapper(value.id ?: 0L).mapToDomain(value)))
    }
}
