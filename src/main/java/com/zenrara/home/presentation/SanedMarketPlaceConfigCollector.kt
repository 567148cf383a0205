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
                // Cleared on error so the view model never keeps a config from an earlier
                // response.
                viewModel.sanedMarketPlaceConfig = null
                viewModel._homeViewState.update {
                    viewModel._homeViewState.value.copy(
                        sanedShipmentsCount = 0,
                        hasSanedShipments = false,
                    )
                }
            }

            is ResponseResource.Success -> {
                viewModel.sanedMarketPlaceConfig = value.data
                if (!value.data.isEnabled) {
                    viewModel._homeViewState.update {
                        viewModel._homeViewState.value.copy(
                            sanedShipmentsCount = 0,
                            hasSanedShipments = false,
                        )
                    }
                    // A disabled marketplace never requests the count.
                    return
                }
                // Only reached with an enabled config; this emit suspends until the count flow
                // completes.
                viewModel.profileRepository
                    .getSanedMarketPlaceShipmentsCount()
                    .collect(
                        SanedMarketPlaceCountCollector(viewModel)
                    )
            }
        }
    }
}
