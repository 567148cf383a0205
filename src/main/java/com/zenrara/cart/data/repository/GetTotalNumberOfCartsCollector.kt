package com.zenrara.cart.data.repository

import com.zenrara.cart.data.remote.dto.getTotalNumberOfCarts.response.GetTotalNumberOfCartsDto
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for the total number of carts response.
 * This collector is responsible for **consuming** the result from Kotlin Flow,
 * updating the carts count, populating the result in a [ResponseResource] object,
 * and emitting this object to the terminal [FlowCollector].
 *
 * @property impl the [CartRepositoryImpl] instance that is calling this collector, subscribing
 * to the API call.
 * @property flowCollector the **terminal** [FlowCollector] object for collecting the result emitted
 * from this flow
 *
 */
internal class GetTotalNumberOfCartsCollector(
    private val impl: CartRepositoryImpl,
    private val flowCollector: FlowCollector<ResponseResource<Int>>
) : FlowCollector<GetTotalNumberOfCartsDto> {

    /**
     * Collects the total number of carts response data sent from the API call flow,
     * updates the carts count in the [CartRepositoryImpl] instance,
     * and sends the count to the terminal [FlowCollector].
     *
     */
    override suspend fun emit(value: GetTotalNumberOfCartsDto) {
        val cartsCount = value.cartsCount
        // A missing count is stored as 0, so a null in the response overwrites any earlier count
        // with 0. The repository is updated before the emit, so it already holds the new count
        // when the terminal collector runs.
        impl.updateCartCount(cartsCount ?: 0)

        // This uses the same fallback as above, so the emitted value and the stored count always
        // agree.
        val domainResult = ResponseResource.success(cartsCount ?: 0)
        flowCollector.emit(domainResult)
    }
}
