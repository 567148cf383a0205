/*
 * Stores each successfully received URL string in the home view state's navigateToSanedMarketPlace
 * field and ignores errors.
 */
package com.zenrara.home.presentation

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Holds no state of its own, so every write goes to the view model's _homeViewState.
 */
internal class SanedMarketPlaceUrlCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<ResponseResource<String>> {
    override suspend fun emit(resource: ResponseResource<String>) {
        when (resource) {
            is ResponseResource.Success -> viewModel._homeViewState.update {
                // Only success writes navigateToSanedMarketPlace. An Error keeps the previously stored URL.
                viewModel._homeViewState.value.copy(navigateToSanedMarketPlace = resource.data)
            }

            is ResponseResource.Error -> {}
        }
    }
}
