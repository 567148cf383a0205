package com.zenrara.cart.data.repository

import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto
import com.zenrara.cart.domain.mapper.CartDetailsMapper
import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * Intercepts each emitted [CartDetailsResponseDto] from the service flow.
 *
 * Sits between the flow builder and the downstream collector: it refreshes
 * the total number of carts through [repository], then maps the DTO to a
 * [Cart] and emits it downstream as a Success state.
 */
internal class AddToCartCollector(
    private val repository: CartRepositoryImpl,
    private val downstream: FlowCollector<ResponseResource<Cart>>,
): FlowCollector<CartDetailsResponseDto> {
     override suspend fun emit(value: CartDetailsResponseDto) {
        // A DTO without an id is mapped with cart ID 0.
        val mapper by lazy {
            CartDetailsMapper(
                cartId = value.id ?: 0L
            )
        }

        // The cart count refresh runs to completion before Success is emitted. If it throws, the
        // Success emit is skipped.
        repository.getTotalNumberOfCarts().collect()
        downstream.emit(ResponseResource.success(mapper.mapToDomain(value)))
    }
}
