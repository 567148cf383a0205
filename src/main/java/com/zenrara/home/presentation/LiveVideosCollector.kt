package com.zenrara.home.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.home.domain.model.LiveVideo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LiveVideosCollector(private val viewModel: HomeViewModel) :
    FlowCollector<ResponseResource<List<LiveVideo>>> {
    /**
     * Errors keep the previous list and never set showLiveVideos, so that flag only turns true
     * on success.
     */
    override suspend fun emit(value: ResponseResource<List<LiveVideo>>) {
        when (value) {
            is ResponseResource.Error -> {
                // do nothing
            }

            is ResponseResource.Success -> {
                viewModel._homeViewState.update {
                    viewModel._homeViewState.value.copy(showLiveVideos = true, liveVideo = value.data)
                }
            }
        }
    }
}
