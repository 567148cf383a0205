package com.zenrara.home.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.home.domain.model.Branch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Each result, success or error, clears the filter and the selected branch and ends the loading,
 * filtering and refresh flags.
 */
internal class NearbyBranchesCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<ResponseResource<List<Branch>>> {
    override suspend fun emit(resource: ResponseResource<List<Branch>>) {
        when (resource) {
            is ResponseResource.Success -> viewModel._homeViewState.update {
                // Each branch goes through uiBranchMapper. isBranchesEmpty follows the returned
                // list, so an empty success shows as empty rather than as an error.
                viewModel._homeViewState.value.copy(
                    branches = resource.data.map { data ->
                        viewModel.uiBranchMapper.mapToUI(data)
                    },
                    isLoading = false,
                    isNearbyLoading = false,
                    branchesFilter = null,
                    selectedBranch = null,
                    isFiltering = false,
                    authenticationError = null,
                    commonError = null,
                    isBranchesEmpty = resource.data.isEmpty(),
                    isRefreshing = false
                )
            }

            is ResponseResource.Error -> viewModel._homeViewState.update {
                // On error the list becomes null and isBranchesEmpty is forced to true.
                // Authentication and other errors are split the same way as for location.
                viewModel._homeViewState.value.copy(
                    branches = null,
                    isLoading = false,
                    isNearbyLoading = false,
                    branchesFilter = null,
                    selectedBranch = null,
                    isFiltering = false,
                    authenticationError = if (resource.error is AuthenticationException) {
                        AuthenticationException(
                            resource.error.message,
                            onDismiss = { viewModel.dismissError() },
                            onUpdate = { viewModel.dismissError() },
                        )
                    } else null,
                    commonError = if (resource.error !is AuthenticationException) {
                        UiError(
                            resource.error.message.orEmpty(),
                            onRetry = { viewModel.dismissError() },
                            onDismiss = { viewModel.dismissError() }
                        )
                    } else null,
                    isBranchesEmpty = true,
                    isRefreshing = false
                )
            }
        }
    }
}
