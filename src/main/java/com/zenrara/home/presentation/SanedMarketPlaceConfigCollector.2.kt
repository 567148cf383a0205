package com.zenrara.home.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.domain.model.SanedMarketPlaceConfig
import kotlinx.coroutines.flow.FlowCollector

internal class SanedMarketPlaceConfigCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<ResponseResource<SanedMarketPlaceConfig>> {
    override suspend fun emit(resource: ResponseResource<SanedMarketPlaceConfig>) {
        // collect suspends this emit until the URL flow completes. A config Error starts no URL
        // request.
        when (resource) {
            is ResponseResource.Success -> viewModel
                .profileRepository
                .getSanedMarketPlaceWebViewUrl(resource.data).collect(
                    SanedMarketPlaceFlowCollector(viewModel)
                )

            is ResponseResource.Error -> {}
        }
    }
}
