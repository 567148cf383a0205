package com.zenrara.cart.data.repository

import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto
import com.zenrara.cart.domain.mapper.CartDetailsMapper
import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * Intercepts each emitted [List<CartDetailsResponseDto>] from the service flow.
 *
 * Sits between the flow builder and the downstream collector, transforming
 * each emitted page into a [PaginationResponse] of [Cart].
 *
 * Before emitting, the total number of carts is refreshed through the
 * [repository] field.
 */
class GetAllCartsCollector(
    private val repository: CartRepositoryImpl,
    private val downstream: FlowCollector<ResponseResource<PaginationResponse<Cart>>>
) : FlowCollector<List<CartDetailsResponseDto>> {
    /**
     * The cart count refresh is collected fully before mapping. An exception there stops this page
     * from being emitted at all.
     */
    override suspend fun emit(value: List<CartDetailsResponseDto>) {
        // Each cart is mapped with its own cart ID taken from its DTO ID.
        repository.getTotalNumberOfCarts().collect()
        // A DTO without an id gets cart ID 0.
        val carts = value.map { cartDto ->
            CartDetailsMapper(cartId = cartDto.id ?: 0L).mapToDomain(cartDto)
        }
        // A full page of 5 carts means more may follow
        val hasMore = value.size >= 5

        // Example: a page of 5 carts gives hasMore true. A page of 3, or an empty list, gives
        // false.
        downstream.emit(
            ResponseResource.success(
                PaginationResponse(
                    carts,
                    hasMore
                )
            )
        )
    }
}
