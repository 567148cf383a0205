package com.zenrara.home.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.home.domain.model.SectionsResponseItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class CmsSectionsCollector(private val viewModel: HomeViewModel) :
    FlowCollector<ResponseResource<List<SectionsResponseItem>>> {
    /**
     * Both outcomes clear nearByData and forceRefresh, so the cache is used again after either.
     */
    override suspend fun emit(value: ResponseResource<List<SectionsResponseItem>>) {
        when (value) {
            is ResponseResource.Error -> {
                viewModel._homeViewState.update {
                    // Authentication failures get no UiError; they are exposed through authException
                    // instead. A null message becomes an empty string.
                    viewModel._homeViewState.value.copy(
                        cmsData = null,
                        error = if (value.error is AuthenticationException)
                            null
                        else UiError(
                            value.error.message ?: "",
                            { viewModel.dismissError() }) {
                            // Both lambdas passed to UiError call dismissError.
                            viewModel.dismissError()
                        },
                        isLoading = false,
                        authException = value.error as? AuthenticationException,
                        nearByData = null,
                        forceRefresh = false
                    )
                }
            }

            is ResponseResource.Success -> {
                // Sections without banners, branches and products are not shown
                val list = value.data.map { section ->
                    viewModel.uiSectionsMapper.mapToUI(section)
                }.filterNot { section ->
                    section.banners.isEmpty()
                        && section.branches.isEmpty()
                        && section.products.isEmpty()
                }
                // isEmpty is taken after filtering, e.g. three sections all without
                // content give an empty list and true.
                viewModel._homeViewState.update {
                    viewModel._homeViewState.value.copy(
                        cmsData = list,
                        cmsError = null,
                        error = null,
                        isLoading = false,
                        authException = null,
                        nearByData = null,
                        isEmpty = list.isEmpty(),
                        forceRefresh = false
                    )
                }
            }
        }
    }
}
