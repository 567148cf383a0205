/*
 * Maps each successful industries result to UI items through the view model's uiIndustriesMapper.
 * It stores them in the home view state and enables the search-bar animation only for a non-empty
 * list. Errors are ignored.
 */
package com.zenrara.home.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.industries.domain.model.IndustryDetailsItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class IndustriesCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<ResponseResource<List<IndustryDetailsItem>>> {
    override suspend fun emit(resource: ResponseResource<List<IndustryDetailsItem>>) {
        // An empty success still replaces the stored list and turns the animation off.
        when (resource) {
            is ResponseResource.Success -> viewModel._homeViewState.update { state ->
                val industriesUI =
                    viewModel.uiIndustriesMapper.mapToUI(resource.data)

                // An Error leaves the previous list unchanged.
                // The search bar's placeholder cycles through them, which takes at least one.
                state.copy(
                    industries = industriesUI,
                    animateSearchBar = industriesUI.isNotEmpty(),
                )
            }

            is ResponseResource.Error -> {}
        }
    }
}
