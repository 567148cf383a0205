package com.zenrara.home.presentation

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collects the URL flow started by SanedMarketPlaceConfigCollector. Success stores navigateToSanedMarketPlace, and
 * errors keep the earlier value.
 */
internal class SanedMarketPlaceFlowCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<ResponseResource<String>> {
    override suspend fun emit(resource: ResponseResource<String>) {
        when (resource) {
            is ResponseResource.Success -> viewModel._homeViewState.update {
                viewModel._homeViewState.value.copy(navigateToSanedMarketPlace = resource.data)
            }

            is ResponseResource.Error -> {}
        }
    }
}
