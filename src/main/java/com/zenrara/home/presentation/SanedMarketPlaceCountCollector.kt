/*
 * Writes the marketplace shipment count into the home view state and shows the button only when
 * there are shipments. An error resets the count to zero and hides the button.
 */
package com.zenrara.home.presentation

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SanedMarketPlaceCountCollector(private val viewModel: HomeViewModel) :
    FlowCollector<ResponseResource<Int>> {
    override suspend fun emit(value: ResponseResource<Int>) {
        when (value) {
            is ResponseResource.Error -> {
                viewModel._homeViewState.update {
                    viewModel._homeViewState.value.copy(
                        sanedMarketPlaceShipmentsCount = 0,
                        showSanedMarketPlaceButton = false,
                    )
                }
            }

            is ResponseResource.Success -> {
                // The button depends on a positive count, e.g. 3 shows it with count 3, while 0
                // hides it.
                viewModel._homeViewState.update {
                    viewModel._homeViewState.value.copy(
                        sanedMarketPlaceShipmentsCount = value.data,
                        showSanedMarketPlaceButton = value.data > 0,
                    )
                }
            }
        }
    }
}
