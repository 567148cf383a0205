package com.zenrara.home.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.home.domain.model.Branch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Each result, success or error, ends the loading and the forced
 * refresh.
 */
internal class NearbyBranchesCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<ResponseResource<List<Branch>>> {
    override suspend fun emit(resource: ResponseResource<List<Branch>>) {
        when (resource) {
            is ResponseResource.Success -> viewModel._homeViewState.update {
                // Each branch goes through uiBranchMapper. isEmpty follows the returned
                // list, so an empty success shows as empty rather than as an error.
                viewModel._homeViewState.value.copy(
                    nearByData = resource.data.map { data ->
                        viewModel.uiBranchMapper.mapToUI(data)
                    },
                    isLoading = false,
                    authException = null,
                    error = null,
                    isEmpty = resource.data.isEmpty(),
                    forceRefresh = false
                )
            }

            is ResponseResource.Error -> viewModel._homeViewState.update {
                // On error the list becomes null and isEmpty is forced to true.
                // Authentication and other errors are split the same way as for location.
                viewModel._homeViewState.value.copy(
                    nearByData = null,
                    isLoading = false,
                    authException = if (resource.error is AuthenticationException) {
                        AuthenticationException(
                            resource.error.message,
                            positiveAction = { viewModel.dismissError() },
                            negativeAction = { viewModel.dismissError() },
                        )
                    } else null,
                    error = if (resource.error !is AuthenticationException) {
                        UiError(
                            resource.error.message.orEmpty(),
                            positiveAction = { viewModel.dismissError() },
                            negativeAction = { viewModel.dismissError() }
                        )
                    } else null,
                    isEmpty = true,
                    forceRefresh = false
                )
            }
        }
    }
}
