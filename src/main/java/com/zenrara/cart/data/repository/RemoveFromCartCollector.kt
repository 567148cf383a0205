package com.zenrara.cart.data.repository

import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto
import com.zenrara.cart.domain.mapper.CartDetailsMapper
import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * Collector for the remove from cart response.
 * This collector is responsible for **consuming** the result from Kotlin Flow,
 * refreshing the total number of carts,
 * mapping the result to the related domain model,
 * and then populating the result in a [ResponseResource] object,
 * and emit this object to the terminal [FlowCollector].
 *
 * @property impl the [CartRepositoryImpl] instance that is calling this collector, subscribing
 * to the API call.
 * @property flowCollector the **terminal** [FlowCollector] object for collecting the result emitted
 * from this flow
 *
 */
internal class RemoveFromCartCollector(
    private val impl: CartRepositoryImpl,
    private val flowCollector: FlowCollector<ResponseResource<Cart>>
) : FlowCollector<CartDetailsResponseDto> {

    /**
     * Collects the cart details response data sent from the API call flow,
     * refreshes the total number of carts, transforms the data to its appropriate
     * Domain Model instance, and sends the resulting domain model object to the terminal [FlowCollector].
     *
     */
    override suspend fun emit(value: CartDetailsResponseDto) {
        // A missing cart id falls back to 0. Because the mapper is lazy, it is only built when the
        // domain model is mapped after the count refresh.
        val cartDetailsMapper by lazy { CartDetailsMapper(value.id ?: 0L) }
        val cartAPI = impl.getTotalNumberOfCarts()
        // collect() with no action suspends until the count flow completes and discards its
        // values. The cart result is therefore emitted only after the refresh finishes. If that
        // flow throws, emit stops here and no cart result is sent.
        cartAPI.collect()

        ResponseResource.success(cartDetailsMapper.mapToDomain(value))
            .run {
                flowCollector.emit(this)
            }
    }

}
