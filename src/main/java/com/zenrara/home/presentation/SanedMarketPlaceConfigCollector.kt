/*
 * Handles marketplace config responses. The first collector stores the config on the view model.
 * If the config is enabled, it goes on to the shipment count request. A failed or disabled config
 * hides the button and sets the count to zero. The second collector stores the config and then
 * fetches the web-view URL.
 */
package com.zenrara.home.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.domain.model.SanedMarketPlaceConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SanedMarketPlaceConfigCollector(private val viewModel: HomeViewModel) :
    FlowCollector<ResponseResource<SanedMarketPlaceConfig>> {
    override suspend fun emit(value: ResponseResource<SanedMarketPlaceConfig>) {
        when (value) {
            is ResponseResource.Error -> {
                // The stored config is cleared along with the button, so no earlier config stays
                // after a failed fetch.
                viewModel.sanedMarketPlaceConfig = null
                viewModel._homeViewState.update {
                    viewModel._homeViewState.value.copy(
                        sanedMarketPlaceShipmentsCount = 0,
                        showSanedMarketPlaceButton = false,
                    )
                }
            }

            is ResponseResource.Success -> {
                // The config is stored before the enabled check, so a disabled config also stays
                // on the view model.
                viewModel.sanedMarketPlaceConfig = value.data
                if (!value.data.isEnabled) {
                    viewModel._homeViewState.update {
                        viewModel._homeViewState.value.copy(
                            sanedMarketPlaceShipmentsCount = 0,
                            showSanedMarketPlaceButton = false,
                        )
                    }
                    // Returning here skips the count request, so a disabled config never shows the
                    // button.
                    return
                }
                // collect suspends this emit until the count flow completes, so the config
                // collection waits on it.
                viewModel.profileRepository
                    .getSanedMarketPlaceShipmentsCount()
                    .collect(
                        SanedMarketPlaceCountCollector(viewModel)
                    )
            }
        }
    }
}

/**
 * The config fetched on a button click when none is stored yet: it is kept, then its web-view URL
 * is fetched for navigation.
 */
internal class SanedMarketPlaceConfigUrlCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<ResponseResource<SanedMarketPlaceConfig>> {
    override suspend fun emit(resource: ResponseResource<SanedMarketPlaceConfig>) {
        when (resource) {
            is ResponseResource.Success -> {
                viewModel.sanedMarketPlaceConfig = resource.data
                // The URL flow is also collected inside this emit. Errors are ignored and leave
                // the state as it was.
                viewModel
                .profileRepository
                .getSanedMarketPlaceWebViewUrl(resource.data).collect(
                    SanedMarketPlaceFlowCollector(viewModel)
                )
            }

            is ResponseResource.Error -> {}
        }
    }
}
